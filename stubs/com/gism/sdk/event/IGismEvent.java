package com.gism.sdk.event;

/** Stand-in for UC Gism's event type: an event built by GismEventBuilder (its toString names it). */
public interface IGismEvent {
}
