// Stand-in for the IDE platform's text range.
package com.intellij.openapi.util

/** The offsets `[startOffset, endOffset)` of a piece of text. */
data class TextRange(val startOffset: Int, val endOffset: Int) {
  fun substring(text: String): String = text.substring(startOffset, endOffset)
}
