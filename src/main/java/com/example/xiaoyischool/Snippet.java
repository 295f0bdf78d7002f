/*
 * Holds an empty main method that does nothing when run.
 */
package com.example.xiaoyischool;

public class Snippet {

	public static void main(String[] args) {
	}
}
