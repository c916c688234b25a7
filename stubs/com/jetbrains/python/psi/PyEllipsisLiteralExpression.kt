// Stand-in for the Python plugin's PSI.
package com.jetbrains.python.psi

/** The `...` literal. */
class PyEllipsisLiteralExpression : PyExpression()
