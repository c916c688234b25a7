// Stand-in for the Python plugin's parser: plain, by tokens, lines, indentation and brackets.
package com.jetbrains.python.psi

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace

private val TOKEN = Regex(
  """\s+|#.*|[rRbBuUfF]{0,2}("{3}[\s\S]*?"{3}|'{3}[\s\S]*?'{3}|"(\\.|[^"\\\n])*"|'(\\.|[^'\\\n])*')|\.{3}|->|\w+|[\s\S]"""
)

/** Parses Python [src] into a file whose leaves hold every character once. */
class PythonParser(private val src: String) {
  private val tokens = TOKEN.findAll(src).map { leaf(it.value).of(emptyList(), it.range.first, it.range.last + 1) }.toList()
  private var i = 0

  // Unlike the Python plugin's parser, which puts a PsiErrorElement where text does not parse,
  // this stub never creates one; an unclosed bracket in a header just runs to the end of the file.
  fun parse(): PsiFile = PsiFile().of(statements(-1) + tokens.drop(i), 0)

  /** The statements that start right of [parentColumn], with what stands between them. */
  private fun statements(parentColumn: Int): List<PsiElement> {
    val out = mutableListOf<PsiElement>()
    while (true) {
      val start = i
      val gap = spaces()
      if (i == tokens.size || column() <= parentColumn) return out.also { i = start }
      out += gap
      out += if (peek() == ";") tokens[i++] else statement()
    }
  }

  /** A `def` with its decorators and body, or a simple statement with the lines indented under it. */
  private fun statement(): PsiElement {
    val column = column()
    val decorators = mutableListOf<PsiElement>()
    var gap = emptyList<PsiElement>()
    while (peek() == "@") {
      decorators += gap + line()
      gap = spaces()
    }
    if (peek() != "def" && (peek() != "async" || peek(i + 2) != "def")) {
      val kids = decorators + gap + line()
      return simple(kids + if (peek() == ";") emptyList() else statements(column))
    }
    val kids = mutableListOf<PsiElement>()
    if (decorators.isNotEmpty()) kids += PyDecoratorList().of(decorators)
    // The header stays flat tokens plus one plain element per bracketed run, whereas the Python
    // plugin builds a parameter list and annotations.
    kids += gap + line(":")
    if (peek() == ":") kids += tokens[i++]
    val body = statements(column)
    val lead = body.takeWhile { it.isSpace() }
    kids += lead
    kids += PyStatementList().of(body.drop(lead.size), kids.last().textRange.endOffset)
    return PyFunction().of(kids)
  }

  /** One line's elements up to [stop], a comment or a line break; a bracketed run is one element. */
  private fun line(stop: String = ";"): List<PsiElement> {
    val out = mutableListOf<PsiElement>()
    while (i < tokens.size && peek() != stop && !tokens[i].endsLine()) {
      out += if (peek()!! in "([{") bracketed() else tokens[i++]
    }
    while (out.lastOrNull() is PsiWhiteSpace) out.removeAt(out.lastIndex).also { i-- }
    return out
  }

  private fun bracketed(): PsiElement {
    val start = i
    var depth = 0
    do depth += when (tokens[i++].text) { in "([{" -> 1; in ")]}" -> -1; else -> 0 }
    while (depth > 0 && i < tokens.size)
    return PsiElement().of(tokens.subList(start, i))
  }

  // Only pass, one-expression and raise statements get Python classes here; any other statement is
  // a plain PsiElement, unlike the plugin, which gives assignments, returns and the like their own
  // classes.
  private fun simple(kids: List<PsiElement>): PsiElement {
    val code = kids.filter { it !is PsiWhiteSpace }
    return when {
      code.singleOrNull()?.text == "pass" -> PyPassStatement().of(kids)
      code.singleOrNull() is PyExpression -> PyExpressionStatement().of(kids)
      code[0].text == "raise" -> raise(kids)
      else -> PsiElement().of(kids)
    }
  }

  /** `raise` with a name, dotted or not, that may be called. */
  private fun raise(kids: List<PsiElement>): PsiElement {
    val rest = kids.drop(1).dropWhile { it is PsiWhiteSpace }
    val name = rest.takeWhile { it.text == "." || it.text[0].isJavaIdentifierStart() }
    if (name.isEmpty()) return PyRaiseStatement().of(kids)
    val arguments = rest.getOrNull(name.size)?.takeIf { it.text.startsWith("(") }
    val reference = PyReferenceExpression().of(name)
    val expression = if (arguments == null) reference else PyCallExpression().of(listOf(reference, arguments))
    return PyRaiseStatement().of(kids.dropLast(rest.size) + expression + rest.drop(name.size + if (arguments == null) 0 else 1))
  }

  private fun spaces(): List<PsiElement> = buildList { while (i < tokens.size && tokens[i].isSpace()) add(tokens[i++]) }

  private fun peek(at: Int = i): String? = tokens.getOrNull(at)?.text

  private fun column(): Int = tokens[i].textRange.startOffset.let { it - src.lastIndexOf('\n', it - 1) - 1 }

  private fun PsiElement.isSpace() = this is PsiWhiteSpace || this is PsiComment

  private fun PsiElement.endsLine() = this is PsiComment || this is PsiWhiteSpace && '\n' in text

  private fun leaf(text: String): PsiElement = when {
    text.isBlank() -> PsiWhiteSpace()
    text[0] == '#' -> PsiComment()
    text == "..." -> PyEllipsisLiteralExpression()
    text.length > 1 && text.last() in "'\"" -> PyStringLiteralExpression()
    else -> PsiElement()
  }

  private fun <T : PsiElement> T.of(
    kids: List<PsiElement>,
    start: Int = kids[0].textRange.startOffset,
    end: Int = kids.lastOrNull()?.textRange?.endOffset ?: start,
  ): T = apply { build(TextRange(start, end), src, kids) }
}
