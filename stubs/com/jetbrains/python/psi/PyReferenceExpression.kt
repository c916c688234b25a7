// Stand-in for the Python plugin's PSI.
package com.jetbrains.python.psi

/** A name, qualified when dotted, as in `errors.NotImplementedError`. */
class PyReferenceExpression : PyExpression() {
  val isQualified: Boolean get() = children.size > 1
  val referencedName: String? get() = lastChild?.text
}
