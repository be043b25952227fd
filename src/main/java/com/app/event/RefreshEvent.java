package com.app.event;

/** Asks the screens showing server data to load it again (the network changed). */
public class RefreshEvent {
}
