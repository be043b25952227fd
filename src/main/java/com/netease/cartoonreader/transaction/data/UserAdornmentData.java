/*
 * Wraps the list of UserAdornmentItem entries returned for a user.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.ArrayList;

public class UserAdornmentData {
    public ArrayList<UserAdornmentItem> lists;
}
