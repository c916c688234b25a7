// Stand-in for the Python plugin's PSI.
package com.jetbrains.python.psi

/** A call: its callee, then the bracketed arguments. */
class PyCallExpression : PyExpression() {
  val callee: PyExpression? get() = firstChild as? PyExpression
}
