/*
 * Checks PythonDelegationTrigger and PythonFunctionDelegationContext on Python snippets parsed by
 * PythonParser. Each input marks the caret with `<caret>`; the helpers strip the marker before
 * parsing and take its index as the offset, so the caret sits just before the character that
 * followed the marker. match returns the trigger's result, and declaration returns the context's
 * result, with the Python refactoring support unless a test passes one built by support. Expected
 * matches are whole DelegationTriggerMatch values, so one assertEquals checks location, range,
 * header text, emptiness and line breaks together.
 */
import com.intellij.ml.llm.nextEdits.agent.delegation.backend.language.classifier.DelegationTriggerLocation.FUNCTION_BODY
import com.intellij.ml.llm.nextEdits.agent.delegation.backend.language.classifier.DelegationTriggerLocation.FUNCTION_SIGNATURE
import com.intellij.ml.llm.nextEdits.agent.delegation.backend.language.classifier.DelegationTriggerMatch
import com.intellij.ml.llm.nextEdits.backend.provider.request.BackendNextEditRequest
import com.intellij.ml.llm.python.nextEdits.agent.delegation.backend.PythonDelegationTrigger
import com.intellij.ml.llm.python.nextEdits.agent.delegation.backend.function.PythonFunctionDelegationContext
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.refactoring.suggested.SuggestedRefactoringSupport
import com.jetbrains.python.psi.PyFunction
import com.jetbrains.python.psi.PythonParser
import com.jetbrains.python.refactoring.suggested.PySuggestedRefactoringSupport
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** Both jobs on Python text parsed as the IDE would, with `<caret>` marking the caret. */
class PythonDelegationTest {
  private fun parse(marked: String) = PythonParser(marked.replace("<caret>", "")).parse()

  private fun match(marked: String) = PythonDelegationTrigger().findTriggerMatch(parse(marked), marked.indexOf("<caret>"))

  private fun declaration(marked: String, support: SuggestedRefactoringSupport = PySuggestedRefactoringSupport()) =
    PythonFunctionDelegationContext()
      .findEnclosingDeclaration(BackendNextEditRequest(parse(marked)), support, marked.indexOf("<caret>"))

  /**
   * Answers isAnchor the same way for every element and finds declarations with [declaration], so
   * a test can make exactly one of the context's two checks fail.
   */
  private fun support(anchor: Boolean, declaration: (PsiElement) -> PsiElement?) = object : SuggestedRefactoringSupport {
    override fun isAnchor(psiElement: PsiElement) = anchor
    override val stateChanges = SuggestedRefactoringSupport.StateChanges(declaration)
  }

  @Test
  fun `a caret in a decorated function's signature or body matches it`() {
    val function = "@cache\ndef area(w: int, h: int) -> int:\n    a = w * h\n    return a\n"
    val header = "def area(w: int, h: int) -> int:"
    // The decorator line `@cache\n` is 7 characters and the header 32, so the range 7 to 39 skips
    // the decorator and ends after the colon; the body from `a` to `return a` holds one line
    // break.
    val signature = DelegationTriggerMatch(FUNCTION_SIGNATURE, TextRange(7, 39), header, false, 1)
    assertEquals(signature, match(function.replace("h: int", "h<caret>: int")))
    // A caret after the header's colon, before its line break, counts as the body, and nothing
    // else in the match changes.
    assertEquals(signature.copy(location = FUNCTION_BODY), match(function.replace("int:\n", "int:<caret>\n")))
  }

  @Test
  fun `a caret in a function's body gives that function as its declaration`() {
    val function = declaration("x = 1\n\n\ndef area(w, h):\n    return w * <caret>h\n") as PyFunction
    assertEquals("area", function.nameIdentifier?.text)
  }

  @Test
  fun `no match on a decorator or in a header without a colon`() {
    assertNull(match("@ca<caret>che\ndef f():\n    pass\n"))
    // A header with an unclosed bracket and no colon gives no match.
    assertNull(match("def f(a, b<caret>\n"))
  }

  @Test
  fun `a blank line after the body belongs to the function only when indented deeper than the def`() {
    assertEquals(FUNCTION_BODY, match("def f():\n    pass\n\n    <caret>\nx = 1\n")?.location)
    // The same blank line at column 0 ends the function, so no function holds the caret.
    assertNull(match("def f():\n    pass\n\n<caret>\nx = 1\n"))
  }

  @Test
  fun `the innermost function wins`() {
    val inner = "def outer():\n    def inner():\n        <caret>pass\n    return inner\n"
    assertEquals("def inner():", match(inner)?.signatureText)
  }

  @Test
  fun `only stub statements leave a body empty`() {
    val stubs = listOf("pass", "...", "\"\"\"Docs.\"\"\"", "raise NotImplementedError", "raise NotImplementedError(1)", "'a'; pass")
    val others = listOf("raise ValueError()", "raise errors.NotImplementedError", "return 1")
    // The body doubles as the message, so a failure names the case; a null match fails whether
    // true or false is expected.
    for (body in stubs + others) assertEquals(body in stubs, match("def f():\n    <caret>$body\n")?.isBodyEmpty, body)
  }

  @Test
  fun `a caret past the end of the file is clamped`() {
    // The text is 17 characters long, so offset 99 has to end up in `pass`.
    assertEquals(FUNCTION_BODY, PythonDelegationTrigger().findTriggerMatch(parse("def f():\n    pass"), 99)?.location)
  }

  @Test
  fun `no declaration outside a function, for a function that is no anchor, or for another declaration`() {
    assertNull(declaration("def f():\n    pass\n<caret>x = 1\n"))
    assertNull(declaration("def f():\n    <caret>pass\n", support(anchor = false) { it }))
    // Here the declaration found is the anchor's parent, not the anchor itself.
    assertNull(declaration("def f():\n    <caret>pass\n", support(anchor = true) { it.parent }))
  }
}
