/*
 * Immutable event pairing a gender int, for which the constants 1 and 2 are defined, with a
 * fromUser flag.
 */
package com.valtazo.util;

public class GenderChangeEvent {

    public static final int GENDER_MALE = 1;

    public static final int GENDER_FEMALE = 2;

    public final boolean fromUser;

    public final int gender;

    public GenderChangeEvent(boolean fromUser, int gender) {
        this.fromUser = fromUser;
        this.gender = gender;
    }
}
