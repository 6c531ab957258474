/*
 * Application subclass that adds nothing to SdkApplication's startup work.
 */
package com.rallabex.inmome;

import com.rallabex.sdk.base.SdkApplication;

public class MmApplication extends SdkApplication {
}
