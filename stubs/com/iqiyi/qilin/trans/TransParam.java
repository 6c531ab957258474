package com.iqiyi.qilin.trans;

/** Stand-in for iQiyi QiLin's TransParam: its log levels. */
public class TransParam {

    public enum LogLevel {
        LOG_DEBUG
    }
}
