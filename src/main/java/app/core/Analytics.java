/*
 * Holds the event-key constants and the static tracking entry points the app calls, but init,
 * flush, start, stop, pause and trackActivity have empty bodies, and every event path (logEvent,
 * resetAll, track) ends in the empty logEvent, so no event data is recorded or sent. Only
 * onPageResume and onPagePause have an effect, and both forward to PageTracker. On resume the
 * activity is handed to PageTracker.init before the page is marked resumed; on pause no activity
 * is passed. The class has no fields, every method is static, and none of them checks whether
 * another was called first.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.netease.cartoonreader.utils.PageTracker;

/**
 * Event keys and tracking entry points; events go nowhere, page views of screens outside
 * BaseActivity go to PageTracker.
 */
@Deprecated public class Analytics {

    /**
     * Every field in an interface is implicitly public, static and final, so each key is a
     * compile-time String constant that javac copies into each class that reads it. Changing a
     * value here reaches those callers only after they are recompiled. Values mirror the constant
     * name in lower case, with the underscore turned into a hyphen: KEY_A5_5 holds "a5-5" and
     * KEY_F2_111 holds "f2-111". The constants are in no sorted order, so search by name before
     * adding one. Since logEvent never reads its key, no value here currently changes what a call
     * does.
     */
    @Deprecated public interface StringKeys {
        String KEY_A5_5 = "a5-5";
        String KEY_Z_31 = "z-31";
        String KEY_A1_39 = "a1-39";
        String KEY_C1_64 = "c1-64";
        String KEY_Z_15 = "z-15";
        String KEY_T2_1 = "t2-1";
        String KEY_T1_13 = "t1-13";
        String KEY_E1_1 = "e1-1";
        String KEY_Z_47 = "z-47";
        String KEY_E1_49 = "e1-49";
        String KEY_B1_18 = "b1-18";
        String KEY_G1_72 = "g1-72";
        String KEY_A1_19 = "a1-19";
        String KEY_D1_3 = "d1-3";
        String KEY_D1_49 = "d1-49";
        String KEY_E1_12 = "e1-12";
        String KEY_G1_41 = "g1-41";
        String KEY_Z_45 = "z-45";
        String KEY_C3_12 = "c3-12";
        String KEY_E1_13 = "e1-13";
        String KEY_B1_8 = "b1-8";
        String KEY_A4_2 = "a4-2";
        String KEY_C1_55 = "c1-55";
        String KEY_H1_7 = "h1-7";
        String KEY_C1_10 = "c1-10";
        String KEY_A1_8 = "a1-8";
        String KEY_T2_2 = "t2-2";
        String KEY_A3_1 = "a3-1";
        String KEY_A1_47 = "a1-47";
        String KEY_A1_37 = "a1-37";
        String KEY_T2_9 = "t2-9";
        String KEY_E1_35 = "e1-35";
        String KEY_T1_9 = "t1-9";
        String KEY_D1_1 = "d1-1";
        String KEY_D1_22 = "d1-22";
        String KEY_F1_4 = "f1-4";
        String KEY_H1_10 = "h1-10";
        String KEY_C6_10 = "c6-10";
        String KEY_C1_73 = "c1-73";
        String KEY_A1_26 = "a1-26";
        String KEY_C1_22 = "c1-22";
        String KEY_A1_35 = "a1-35";
        String KEY_Z_1 = "z-1";
        String KEY_D1_37 = "d1-37";
        String KEY_A7_1 = "a7-1";
        String KEY_H1_17 = "h1-17";
        String KEY_H1_19 = "h1-19";
        String KEY_A1_25 = "a1-25";
        String KEY_G1_26 = "g1-26";
        String KEY_C1_58 = "c1-58";
        String KEY_D1_6 = "d1-6";
        String KEY_C1_9 = "c1-9";
        String KEY_B1_23 = "b1-23";
        String KEY_C1_30 = "c1-30";
        String KEY_A5_2 = "a5-2";
        String KEY_G1_28 = "g1-28";
        String KEY_G2_7 = "g2-7";
        String KEY_G2_9 = "g2-9";
        String KEY_C1_66 = "c1-66";
        String KEY_Z_22 = "z-22";
        String KEY_H1_9 = "h1-9";
        String KEY_A1_36 = "a1-36";
        String KEY_D1_8 = "d1-8";
        String KEY_E1_44 = "e1-44";
        String KEY_T2_7 = "t2-7";
        String KEY_D1_65 = "d1-65";
        String KEY_G1_15 = "g1-15";
        String KEY_A4_1 = "a4-1";
        String KEY_Z_16 = "z-16";
        String KEY_A1_28 = "a1-28";
        String KEY_H1_30 = "h1-30";
        String KEY_E1_14 = "e1-14";
        String KEY_T1_3 = "t1-3";
        String KEY_G1_25 = "g1-25";
        String KEY_E5_5 = "e5-5";
        String KEY_C1_24 = "c1-24";
        String KEY_E4_24 = "e4-24";
        String KEY_C6_3 = "c6-3";
        String KEY_A6_3 = "a6-3";
        String KEY_T3_4 = "t3-4";
        String KEY_C1_26 = "c1-26";
        String KEY_C6_12 = "c6-12";
        String KEY_E1_60 = "e1-60";
        String KEY_D1_20 = "d1-20";
        String KEY_T1_2 = "t1-2";
        String KEY_C2_1 = "c2-1";
        String KEY_T4_1 = "t4-1";
        String KEY_E5_11 = "e5-11";
        String KEY_H1_24 = "h1-24";
        String KEY_F1_1 = "f1-1";
        String KEY_C1_36 = "c1-36";
        String KEY_Z_3 = "z-3";
        String KEY_C1_40 = "c1-40";
        String KEY_Z_21 = "z-21";
        String KEY_E4_11 = "e4-11";
        String KEY_B2_15 = "b2-15";
        String KEY_X_1 = "x-1";
        String KEY_E4_25 = "e4-25";
        String KEY_H1_21 = "h1-21";
        String KEY_G1_76 = "g1-76";
        String KEY_G1_77 = "g1-77";
        String KEY_T1_5 = "t1-5";
        String KEY_T2_14 = "t2-14";
        String KEY_E4_19 = "e4-19";
        String KEY_H1_6 = "h1-6";
        String KEY_D1_47 = "d1-47";
        String KEY_C1_77 = "c1-77";
        String KEY_G1_37 = "g1-37";
        String KEY_B1_9 = "b1-9";
        String KEY_C1_38 = "c1-38";
        String KEY_E5_15 = "e5-15";
        String KEY_F2_111 = "f2-111";
        String KEY_E4_7 = "e4-7";
        String KEY_H1_18 = "h1-18";
        String KEY_A1_5 = "a1-5";
        String KEY_C1_57 = "c1-57";
        String KEY_D1_30 = "d1-30";
        String KEY_C1_46 = "c1-46";
        String KEY_A1_23 = "a1-23";
        String KEY_T2_5 = "t2-5";
        String KEY_B3_3 = "b3-3";
        String KEY_H1_25 = "h1-25";
        String KEY_T2_4 = "t2-4";
        String KEY_E4_2 = "e4-2";
        String KEY_A1_38 = "a1-38";
        String KEY_F1_2 = "f1-2";
        String KEY_E1_55 = "e1-55";
        String KEY_C6_15 = "c6-15";
        String KEY_G1_80 = "g1-80";
        String KEY_C4_5 = "c4-5";
        String KEY_G1_75 = "g1-75";
        String KEY_C6_17 = "c6-17";
        String KEY_B2_5 = "b2-5";
        String KEY_C1_65 = "c1-65";
        String KEY_G1_33 = "g1-33";
        String KEY_E5_12 = "e5-12";
        /**
         * The numeric part here has four digits, unlike most neighbours; it is still just a
         * string, and nothing in this class compares or parses it.
         */
        String KEY_E1_9999 = "e1-9999";
        String KEY_E5_6 = "e5-6";
        String KEY_D1_12 = "d1-12";
        String KEY_G1_70 = "g1-70";
        String KEY_E5_9 = "e5-9";
        String KEY_Z_8 = "z-8";
        String KEY_C3_4 = "c3-4";
        String KEY_T1_8 = "t1-8";
        String KEY_G1_19 = "g1-19";
        String KEY_E1_5 = "e1-5";
        String KEY_E1_18 = "e1-18";
        String KEY_B3_4 = "b3-4";
        String KEY_E5_8 = "e5-8";
        String KEY_T3_5 = "t3-5";
        String KEY_C5_8 = "c5-8";
        String KEY_H1_36 = "h1-36";
        String KEY_T2_10 = "t2-10";
        String KEY_C6_11 = "c6-11";
        String KEY_C4_1 = "c4-1";
        String KEY_H1_11 = "h1-11";
        String KEY_E4_14 = "e4-14";
        String KEY_Z_36 = "z-36";
        String KEY_G2_4 = "g2-4";
        String KEY_T2_12 = "t2-12";
        String KEY_G1_78 = "g1-78";
        String KEY_C1_67 = "c1-67";
        String KEY_B3_19 = "b3-19";
        String KEY_E2_6 = "e2-6";
        String KEY_B1_7 = "b1-7";
        String KEY_A7_8 = "a7-8";
        String KEY_D1_32 = "d1-32";
        String KEY_A1_6 = "a1-6";
        String KEY_E1_7 = "e1-7";
        String KEY_G2_6 = "g2-6";
        String KEY_D1_66 = "d1-66";
        String KEY_D1_28 = "d1-28";
        String KEY_A1_24 = "a1-24";
        String KEY_E1_45 = "e1-45";
        String KEY_G1_39 = "g1-39";
        String KEY_C1_31 = "c1-31";
        String KEY_T1_12 = "t1-12";
        String KEY_G1_11 = "g1-11";
        String KEY_A1_14 = "a1-14";
        String KEY_G1_8 = "g1-8";
        String KEY_C1_32 = "c1-32";
        String KEY_C1_60 = "c1-60";
        String KEY_C1_50 = "c1-50";
        String KEY_T1_1 = "t1-1";
        String KEY_A1_17 = "a1-17";
        String KEY_G1_35 = "g1-35";
        String KEY_T1_10 = "t1-10";
        String KEY_B3_25 = "b3-25";
        String KEY_E1_8 = "e1-8";
        String KEY_G1_68 = "g1-68";
        String KEY_E4_16 = "e4-16";
        String KEY_C1_63 = "c1-63";
        String KEY_C1_42 = "c1-42";
        String KEY_E1_20 = "e1-20";
        String KEY_A1_29 = "a1-29";
        String KEY_C1_27 = "c1-27";
        String KEY_H1_4 = "h1-4";
        String KEY_H1_26 = "h1-26";
        String KEY_T1_11 = "t1-11";
        String KEY_C4_2 = "c4-2";
        String KEY_E5_10 = "e5-10";
        String KEY_G1_32 = "g1-32";
        String KEY_A1_43 = "a1-43";
        String KEY_T1_7 = "t1-7";
        String KEY_G1_81 = "g1-81";
        String KEY_H1_28 = "h1-28";
        String KEY_E2_8 = "e2-8";
        String KEY_E1_34 = "e1-34";
        String KEY_Z_14 = "z-14";
        String KEY_Z_19 = "z-19";
        String KEY_T1_14 = "t1-14";
        String KEY_C6_1 = "c6-1";
        String KEY_B1_24 = "b1-24";
        String KEY_C6_2 = "c6-2";
        String KEY_C1_75 = "c1-75";
        String KEY_A5_4 = "a5-4";
        String KEY_G2_8 = "g2-8";
        String KEY_B3_8 = "b3-8";
        String KEY_B1_25 = "b1-25";
        String KEY_E1_47 = "e1-47";
        String KEY_Z_24 = "z-24";
        String KEY_B2_4 = "b2-4";
        String KEY_A1_16 = "a1-16";
        String KEY_G1_63 = "g1-63";
        String KEY_C1_41 = "c1-41";
        String KEY_E1_52 = "e1-52";
        String KEY_C1_33 = "c1-33";
        String KEY_E4_13 = "e4-13";
        String KEY_D1_50 = "d1-50";
        String KEY_E4_21 = "e4-21";
        String KEY_D1_36 = "d1-36";
        String KEY_Z_4 = "z-4";
        String KEY_A5_7 = "a5-7";
        String KEY_C1_71 = "c1-71";
        String KEY_E1_59 = "e1-59";
        String KEY_D1_43 = "d1-43";
        String KEY_C1_12 = "c1-12";
        String KEY_E1_36 = "e1-36";
        String KEY_D1_29 = "d1-29";
        String KEY_T2_11 = "t2-11";
        String KEY_H1_35 = "h1-35";
        String KEY_C6_16 = "c6-16";
        String KEY_H1_12 = "h1-12";
        String KEY_G1_44 = "g1-44";
        String KEY_E4_23 = "e4-23";
        String KEY_A1_15 = "a1-15";
        String KEY_F2_9 = "f2-9";
        String KEY_G1_2 = "g1-2";
        String KEY_B3_24 = "b3-24";
        String KEY_D1_41 = "d1-41";
        String KEY_D1_58 = "d1-58";
        String KEY_B3_12 = "b3-12";
        String KEY_E4_1 = "e4-1";
        String KEY_C1_3 = "c1-3";
        String KEY_D1_23 = "d1-23";
        String KEY_E4_18 = "e4-18";
        String KEY_Z_9 = "z-9";
        String KEY_D1_61 = "d1-61";
        String KEY_D1_4 = "d1-4";
        String KEY_C1_78 = "c1-78";
        String KEY_C1_59 = "c1-59";
        String KEY_A1_41 = "a1-41";
        String KEY_E4_10 = "e4-10";
        String KEY_T2_3 = "t2-3";
        String KEY_F1_3 = "f1-3";
        String KEY_G1_38 = "g1-38";
        String KEY_A1_21 = "a1-21";
        String KEY_A1_45 = "a1-45";
        String KEY_Z_77 = "z-77";
        String KEY_D1_55 = "d1-55";
        String KEY_C1_70 = "c1-70";
        String KEY_H1_14 = "h1-14";
        String KEY_Z_35 = "z-35";
        String KEY_C1_74 = "c1-74";
        String KEY_C1_51 = "c1-51";
        String KEY_C7_3 = "c7-3";
        String KEY_E5_4 = "e5-4";
        String KEY_T1_6 = "t1-6";
        String KEY_G1_42 = "g1-42";
        String KEY_X_2 = "x-2";
        String KEY_A8_2 = "a8-2";
        String KEY_A1_27 = "a1-27";
        String KEY_A4_4 = "a4-4";
        String KEY_E5_2 = "e5-2";
        String KEY_E1_17 = "e1-17";
        String KEY_A1_12 = "a1-12";
        String KEY_C1_7 = "c1-7";
        String KEY_H1_34 = "h1-34";
        String KEY_G1_79 = "g1-79";
        String KEY_H1_32 = "h1-32";
        String KEY_D1_10 = "d1-10";
        String KEY_G1_65 = "g1-65";
        String KEY_F1_6 = "f1-6";
        String KEY_C1_72 = "c1-72";
        String KEY_A4_5 = "a4-5";
        String KEY_G1_73 = "g1-73";
        String KEY_C1_39 = "c1-39";
        String KEY_C1_79 = "c1-79";
        String KEY_Z_43 = "z-43";
        String KEY_Z_40 = "z-40";
        String KEY_A1_1 = "a1-1";
        String KEY_E1_57 = "e1-57";
        String KEY_C6_13 = "c6-13";
        String KEY_H1_29 = "h1-29";
        String KEY_H1_5 = "h1-5";
        String KEY_A4_6 = "a4-6";
        String KEY_D1_57 = "d1-57";
        String KEY_H1_23 = "h1-23";
        String KEY_T1_4 = "t1-4";
        String KEY_E4_8 = "e4-8";
        String KEY_A5_8 = "a5-8";
        String KEY_C1_44 = "c1-44";
        String KEY_C7_2 = "c7-2";
        String KEY_A1_4 = "a1-4";
        String KEY_E1_56 = "e1-56";
        String KEY_C3_5 = "c3-5";
        String KEY_C1_61 = "c1-61";
        String KEY_H1_27 = "h1-27";
        String KEY_D1_35 = "d1-35";
        String KEY_A5_6 = "a5-6";
        String KEY_Z_26 = "z-26";
        String KEY_E1_6 = "e1-6";
        String KEY_E1_50 = "e1-50";
        String KEY_B3_14 = "b3-14";
        String KEY_C5_9 = "c5-9";
        String KEY_B3_9 = "b3-9";
        String KEY_C1_76 = "c1-76";
        String KEY_C1_68 = "c1-68";
        String KEY_D1_34 = "d1-34";
        String KEY_G1_71 = "g1-71";
        String KEY_C4_3 = "c4-3";
        String KEY_C1_25 = "c1-25";
        String KEY_G2_2 = "g2-2";
        String KEY_Z_6 = "z-6";
        String KEY_C6_6 = "c6-6";
        String KEY_E1_19 = "e1-19";
        String KEY_D1_53 = "d1-53";
        String KEY_T2_8 = "t2-8";
        String KEY_C6_14 = "c6-14";
        String KEY_G1_66 = "g1-66";
        String KEY_B3_20 = "b3-20";
        String KEY_G1_74 = "g1-74";
        String KEY_D1_19 = "d1-19";
        String KEY_E4_17 = "e4-17";
        String KEY_D1_11 = "d1-11";
        String KEY_A7_6 = "a7-6";
        String KEY_C1_43 = "c1-43";
        String KEY_H1_31 = "h1-31";
        String KEY_D1_67 = "d1-67";
        String KEY_G1_3 = "g1-3";
        String KEY_T3_1 = "t3-1";
        String KEY_A1_20 = "a1-20";
        String KEY_C3_8 = "c3-8";
        String KEY_C3_7 = "c3-7";
        String KEY_E1_1555 = "e1-1555";
        String KEY_G1_34 = "g1-34";
        String KEY_T2_6 = "t2-6";
        String KEY_E1_38 = "e1-38";
        String KEY_C1_52 = "c1-52";
        String KEY_C1_34 = "c1-34";
        String KEY_A8_3 = "a8-3";
        String KEY_A3_2 = "a3-2";
        String KEY_E1_29 = "e1-29";
        String KEY_E1_25 = "e1-25";
        String KEY_E1_41 = "e1-41";
        String KEY_A1_22 = "a1-22";
        String KEY_A4_3 = "a4-3";
        String KEY_Z_2 = "z-2";
        String KEY_G1_9 = "g1-9";
        String KEY_Z_44 = "z-44";
        String KEY_C1_8 = "c1-8";
        String KEY_H1_33 = "h1-33";
        String KEY_C6_18 = "c6-18";
        String KEY_B1_11 = "b1-11";
        String KEY_Z_17 = "z-17";
        String KEY_C1_48 = "c1-48";
        String KEY_C6_9 = "c6-9";
        String KEY_Z_41 = "z-41";
        String KEY_D1_46 = "d1-46";
        String KEY_C1_47 = "c1-47";
        String KEY_A1_18 = "a1-18";
        String KEY_A1_42 = "a1-42";
        String KEY_D1_64 = "d1-64";
        String KEY_H1_15 = "h1-15";
        String KEY_C3_2 = "c3-2";
        String KEY_D1_44 = "d1-44";
        String KEY_Z_5 = "z-5";
        String KEY_E5_7 = "e5-7";
        String KEY_C6_8 = "c6-8";
        String KEY_B1_26 = "b1-26";
        String KEY_Z_33 = "z-33";
        String KEY_Z_28 = "z-28";
        String KEY_A7_3 = "a7-3";
        String KEY_A1_2 = "a1-2";
        String KEY_C6_19 = "c6-19";
        String KEY_C1_23 = "c1-23";
        String KEY_E2_7 = "e2-7";
        String KEY_C1_45 = "c1-45";
        String KEY_Z_27 = "z-27";
        String KEY_C1_69 = "c1-69";
        String KEY_D1_33 = "d1-33";
        String KEY_E2_9 = "e2-9";
        String KEY_E1_26 = "e1-26";
        String KEY_A1_13 = "a1-13";
        String KEY_H1_22 = "h1-22";
        String KEY_A7_9 = "a7-9";
        String KEY_T1_15 = "t1-15";
        String KEY_D1_31 = "d1-31";
        String KEY_G1_5 = "g1-5";
        String KEY_C1_19 = "c1-19";
        String KEY_C1_1 = "c1-1";
        String KEY_T3_3 = "t3-3";
        String KEY_E4_26 = "e4-26";
        String KEY_D1_60 = "d1-60";
        String KEY_D1_51 = "d1-51";
        String KEY_G1_12 = "g1-12";
        String KEY_F1_5 = "f1-5";
        String KEY_A1_7 = "a1-7";
        String KEY_B1_3 = "b1-3";
        String KEY_Z_32 = "z-32";
        String KEY_A6_2 = "a6-2";
        String KEY_C1_56 = "c1-56";
        String KEY_C1_62 = "c1-62";
        String KEY_D1_48 = "d1-48";
        String KEY_A6_4 = "a6-4";
        String KEY_E2_1 = "e2-1";
        String KEY_H1_16 = "h1-16";
        String KEY_C2_5 = "c2-5";
        String KEY_D1_56 = "d1-56";
        String KEY_A1_3 = "a1-3";
        String KEY_D1_5 = "d1-5";
        String KEY_A6_1 = "a6-1";
        String KEY_G1_36 = "g1-36";
        String KEY_A7_7 = "a7-7";
        String KEY_Z_48 = "z-48";
        String KEY_E5_3 = "e5-3";
        String KEY_T4_2 = "t4-2";
        String KEY_T2_15 = "t2-15";
        String KEY_H1_20 = "h1-20";
        String KEY_G1_4 = "g1-4";
        String KEY_G1_67 = "g1-67";
        String KEY_G1_1 = "g1-1";
        String KEY_B3_21 = "b3-21";
        String KEY_G2_5 = "g2-5";
        String KEY_E1_53 = "e1-53";
        String KEY_E1_4 = "e1-4";
        String KEY_A8_1 = "a8-1";
        String KEY_G1_27 = "g1-27";
        String KEY_A7_4 = "a7-4";
        String KEY_D1_24 = "d1-24";
        String KEY_A1_46 = "a1-46";
        String KEY_H1_3 = "h1-3";
        String KEY_E1_33 = "e1-33";
        String KEY_B1_28 = "b1-28";
        String KEY_E1_37 = "e1-37";
        String KEY_G1_18 = "g1-18";
        String KEY_Z_39 = "z-39";
        String KEY_H1_2 = "h1-2";
        String KEY_A2_1 = "a2-1";
        String KEY_B1_13 = "b1-13";
        String KEY_C6_5 = "c6-5";
        String KEY_D1_45 = "d1-45";
        String KEY_T1_16 = "t1-16";
        String KEY_A7_5 = "a7-5";
        String KEY_E1_54 = "e1-54";
        String KEY_Z_18 = "z-18";
        String KEY_D1_38 = "d1-38";
        String KEY_E2_4 = "e2-4";
        String KEY_G1_17 = "g1-17";
        String KEY_C1_37 = "c1-37";
        String KEY_A5_1 = "a5-1";
        String KEY_E1_15 = "e1-15";
        String KEY_C6_20 = "c6-20";
        String KEY_D1_63 = "d1-63";
        String KEY_D1_62 = "d1-62";
        String KEY_Z_23 = "z-23";
        String KEY_B3_22 = "b3-22";
        String KEY_E1_40 = "e1-40";
        String KEY_A7_2 = "a7-2";
        String KEY_A1_34 = "a1-34";
        String KEY_T2_13 = "t2-13";
        String KEY_E5_13 = "e5-13";
        String KEY_D1_39 = "d1-39";
        String KEY_C3_1 = "c3-1";
        String KEY_H1_1 = "h1-1";
        String KEY_G1_24 = "g1-24";
        String KEY_C1_2 = "c1-2";
        String KEY_B3_7 = "b3-7";
        String KEY_Z_20 = "z-20";
        String KEY_C1_80 = "c1-80";
        String KEY_D1_52 = "d1-52";
        String KEY_H1_8 = "h1-8";
        String KEY_B1_30 = "b1-30";
        String KEY_E1_3 = "e1-3";
        String KEY_Z_25 = "z-25";
        String KEY_E4_12 = "e4-12";
        String KEY_B1_12 = "b1-12";
        String KEY_C4_4 = "c4-4";
        String KEY_G1_6 = "g1-6";
        String KEY_C1_54 = "c1-54";
        String KEY_D1_59 = "d1-59";
        String KEY_D1_18 = "d1-18";
        String KEY_E2_5 = "e2-5";
        String KEY_H1_13 = "h1-13";
        String KEY_G1_40 = "g1-40";
        String KEY_D1_25 = "d1-25";
        String KEY_C1_35 = "c1-35";
        String KEY_E4_27 = "e4-27";
        String KEY_G2_1 = "g2-1";
        String KEY_C1_20 = "c1-20";
        String KEY_G1_69 = "g1-69";
        String KEY_B1_31 = "b1-31";
        String KEY_A1_44 = "a1-44";
        String KEY_T3_2 = "t3-2";
        String KEY_Z_34 = "z-34";
        String KEY_D1_21 = "d1-21";
        String KEY_G2_3 = "g2-3";
        String KEY_C3_3 = "c3-3";
        String KEY_Z_12 = "z-12";
        String KEY_C6_4 = "c6-4";
        String KEY_E1_58 = "e1-58";
        String KEY_F2_10 = "f2-10";
        String KEY_D1_42 = "d1-42";
        String KEY_B1_20 = "b1-20";
        String KEY_C6_7 = "c6-7";
        String KEY_E4_22 = "e4-22";
        String KEY_G1_64 = "g1-64";
        String KEY_G1_43 = "g1-43";
        String KEY_A5_3 = "a5-3";
        String KEY_Z_46 = "z-46";
        String KEY_E1_51 = "e1-51";
        /**
         * Like the other keys, this is an opaque string constant that no code in this class
         * matches against a list or range.
         */
        String KEY_Z_9999 = "z-9999";
        String KEY_E1_24 = "e1-24";
        String KEY_G1_16 = "g1-16";
        String KEY_Z_13 = "z-13";
    }

    /**
     * The context is neither stored nor read, so calling this early, late, twice or with null
     * changes nothing. None of the other methods depends on it having run.
     */
    public static void init(Context context) {
    }

    /**
     * Nothing is buffered by logEvent, so there is nothing to push out here. It may be called at
     * any time and any number of times.
     */
    public static void flush() {
    }

    /**
     * Empty; no running flag is set, so calling start without a later stop, or calling it twice,
     * leaves no state behind.
     */
    public static void start() {
    }

    /**
     * Empty, like start; it does not require a prior start and returns at once.
     */
    public static void stop() {
    }

    /**
     * Empty; it is not tied to onPagePause and does not reach PageTracker.
     */
    public static void pause() {
    }

    /**
     * The body is empty, so key and values are never read. A null key, a null values array or a
     * zero-length one all return at once without throwing. Java packs trailing arguments into a
     * new array at each call, so logEvent("k") receives a zero-length values array rather than
     * null.
     */
    @Deprecated public static void logEvent(String key, String... values) {
    }

    /** The form most callers use for an event; it is logEvent. */
    public static void resetAll(String key, String... values) {
        // A String[] argument matches the varargs parameter directly, so the caller's array is
        // passed on as is rather than wrapped in another array. With logEvent empty, the call
        // returns at once.
        logEvent(key, values);
    }

    /**
     * Empty, so the activity is not kept and no reference to it outlives the call; passing null
     * does not throw.
     */
    public static void trackActivity(Activity activity) {
    }

    /** A screen outside the framework's BaseActivity is shown: PageTracker counts its time. */
    public static void onPageResume(Activity activity) {
        // init receives the activity on every resume, before onPageResume runs, so each resume
        // hands PageTracker the activity now being resumed. Swapping the two calls would mark the
        // page resumed before PageTracker had been given that activity.
        PageTracker.init(activity);
        PageTracker.onPageResume();
    }

    /**
     * The activity argument is unused and PageTracker.init is not called again. This call
     * therefore passes PageTracker nothing that identifies the page; it only reports that a pause
     * happened.
     */
    public static void onPagePause(Activity activity) {
        PageTracker.onPagePause();
    }

    /** An event given by its parameters (a comment reported from its menu); it is logEvent. */
    public static void track(Context context, java.util.Map<?, ?> params) {
        // String.valueOf turns the whole map into one key string. For a HashMap this is its
        // toString form, so {a=1, b=2} becomes "{a=1, b=2}", with entry order set by the map. A
        // null map becomes "null" instead of throwing. No values follow, so logEvent gets a
        // zero-length array, and the context argument is not used.
        logEvent(String.valueOf(params));
    }
}
