// The start: plays the IDE's part for one Python file and runs both jobs.
package example

import com.intellij.ml.llm.nextEdits.backend.provider.request.BackendNextEditRequest
import com.intellij.ml.llm.python.nextEdits.agent.delegation.backend.PythonDelegationTrigger
import com.intellij.ml.llm.python.nextEdits.agent.delegation.backend.function.PythonFunctionDelegationContext
import com.jetbrains.python.psi.PythonParser
import com.jetbrains.python.psi.PyFunction
import com.jetbrains.python.refactoring.suggested.PySuggestedRefactoringSupport
import java.io.File

fun main(args: Array<String>) {
  // The file's text holds a `<caret>` marker where the caret should stand.
  val marked = File(args[0]).readText()
  // The marker's index is also the caret offset in the text without it, since everything before
  // the marker is kept; with no marker the offset is -1.
  val caret = marked.indexOf("<caret>")
  val file = PythonParser(marked.replace("<caret>", "")).parse()
  println(PythonDelegationTrigger().findTriggerMatch(file, caret) ?: "no trigger match")
  // The cast lets null through but throws if the context returns an element that is not a
  // PyFunction.
  val function = PythonFunctionDelegationContext()
    .findEnclosingDeclaration(BackendNextEditRequest(file), PySuggestedRefactoringSupport(), caret) as PyFunction?
  println(function?.let { "declaration: ${it.nameIdentifier?.text} ${it.textRange}" } ?: "no enclosing declaration")
}
