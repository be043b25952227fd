package com.app.event;

/** Posted on the app's bus when the signed-in user's profile (and with it the VIP state) changes. */
public class ProfileChangeEvent {
}
