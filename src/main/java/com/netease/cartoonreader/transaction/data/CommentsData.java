/*
 * Comment page: a total, a next string, and main, hot and current lists.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.LinkedList;

public class CommentsData {
	public int total;
	public String next;
	public LinkedList<CommentInfo> list;

	public LinkedList<CommentInfo> hotList;	
	public LinkedList<CommentInfo> currentList;	
}
