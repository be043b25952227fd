package com.netease.avg.sdk.bean;

/** A game listed in a recommendation. */
public class GameBean {
}
