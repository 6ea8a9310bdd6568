/*
 * Lists two traversal directions, forward and backward.
 */
package com.cyvira.assetservice.enums;

public enum Direction
{
    FORWARD,
    BACKWARD
}
