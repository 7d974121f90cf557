// Stand-in for com.daasuu:BubbleLayout's ArrowDirection (the library is not on Maven Central): the side of the bubble its arrow points from.
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
