// Stand-in for the Python plugin's token types.
package com.jetbrains.python

/** The element types of Python's tokens; in the stand-in, a token's text. */
object PyTokenTypes {
  const val COLON = ":"
  const val SEMICOLON = ";"
}
