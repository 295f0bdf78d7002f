package com.example.xiaoyischool;

/**
 * Only used as a list element type.
 */
public class Getdingdan {
}
