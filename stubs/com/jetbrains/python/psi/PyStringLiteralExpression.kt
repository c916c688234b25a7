// Stand-in for the Python plugin's PSI.
package com.jetbrains.python.psi

/** A string literal, triple-quoted or prefixed too. */
class PyStringLiteralExpression : PyExpression()
