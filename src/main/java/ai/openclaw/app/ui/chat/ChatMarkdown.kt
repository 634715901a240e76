/*
 * Renders a chat message's Markdown as Compose UI. The text is parsed into a CommonMark tree, and
 * its top-level blocks are walked one sibling after another. Paragraphs and headings are flattened
 * to plain text, and fenced code goes into a bordered monospace box. Bullet and ordered lists call
 * back into the block walker with depth raised by one per nesting level. Inline styling such as
 * emphasis or links is lost, and block types other than these five render nothing.
 */
package ai.openclaw.app.ui.chat

import ai.openclaw.app.ui.mobileCaption2
import ai.openclaw.app.ui.mobileCallout
import ai.openclaw.app.ui.mobileCodeBg
import ai.openclaw.app.ui.mobileCodeBorder
import ai.openclaw.app.ui.mobileCodeText
import ai.openclaw.app.ui.mobileTextSecondary

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import org.commonmark.node.BulletList
import org.commonmark.node.Code
import org.commonmark.node.Document
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.Heading
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.parser.Parser

/**
 * Built on first use and then shared by every ChatMarkdown call; no parser extensions are
 * registered.
 */
private val markdownParser: Parser by lazy { Parser.builder().build() }

@Composable
fun ChatMarkdown(text: String, textColor: Color) {
  // Keyed on text, so a recomposition with the same string reuses the parsed tree and a changed
  // string is parsed again.
  val document = remember(text) { markdownParser.parse(text) as Document }
  Column(
    verticalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    // Passes only the first top-level block; RenderMarkdownBlocks follows the next links itself.
    RenderMarkdownBlocks(document.firstChild, textColor = textColor)
  }
}

@Composable
private fun RenderMarkdownBlocks(
  node: Node?,
  textColor: Color,
  depth: Int = 0,
) {
  // Walks one sibling chain; nested content is reached only through the list helpers, which call
  // back here for each item.
  var current = node
  while (current != null) {
    when (current) {
      is Paragraph -> {
        // collectPlainText already trims, so a blank result is empty text that still takes a
        // spaced slot in the column.
        val paragraphText = collectPlainText(current)
        Text(
          text = if (paragraphText.isBlank()) "" else paragraphText,
          style = mobileCallout,
          color = textColor,
        )
      }
      is Heading -> {
        val headingText = collectPlainText(current)
        Text(
          text = headingText,
          style = mobileCallout.copy(fontWeight = FontWeight.Bold),
          color = textColor,
        )
      }
      is FencedCodeBlock -> {
        // A null literal becomes an empty box, and the info string after the fence (such as
        // kotlin) becomes the label.
        ChatCodeBlock(code = current.literal ?: "", language = current.info)
      }
      is BulletList -> {
        // Depth is passed unchanged; the list indents itself by depth, and its items add one for
        // whatever they contain.
        RenderBulletList(current, textColor = textColor, depth = depth)
      }
      is OrderedList -> {
        RenderOrderedList(current, textColor = textColor, depth = depth)
      }
      else -> Unit
    }
    current = current.next
  }
}

@Composable
private fun RenderBulletList(
  list: BulletList,
  textColor: Color,
  depth: Int,
) {
  // Indents 14dp per level: a top-level list at depth 0 gets no padding, and a list nested in an
  // item gets 14dp.
  Column(
    modifier = Modifier.padding(start = (depth * 14).dp),
    verticalArrangement = Arrangement.spacedBy(6.dp),
  ) {
    var item = list.firstChild
    while (item != null) {
      // Non-ListItem children are skipped rather than rendered.
      val listItem = item as? ListItem
      if (listItem != null) {
        RenderListItem(listItem, marker = "\u2022", textColor = textColor, depth = depth)
      }
      item = item.next
    }
  }
}

@Composable
private fun RenderOrderedList(
  list: OrderedList,
  textColor: Color,
  depth: Int,
) {
  Column(
    modifier = Modifier.padding(start = (depth * 14).dp),
    verticalArrangement = Arrangement.spacedBy(6.dp),
  ) {
    var item = list.firstChild
    // Numbering starts from the source's first number and then counts up, so "3. a" followed by
    // "7. b" shows 3. and 4.
    var number = list.startNumber
    while (item != null) {
      val listItem = item as? ListItem
      if (listItem != null) {
        RenderListItem(listItem, marker = "$number.", textColor = textColor, depth = depth)
        number += 1
      }
      item = item.next
    }
  }
}

@Composable
private fun RenderListItem(
  item: ListItem,
  marker: String,
  textColor: Color,
  depth: Int,
) {
  Row(
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.Top,
  ) {
    Text(
      text = marker,
      style = mobileCallout,
      color = mobileTextSecondary,
    )
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
      // Item content is a block chain (usually a Paragraph), so a list inside an item renders at
      // depth + 1 and indents one step further.
      RenderMarkdownBlocks(item.firstChild, textColor = textColor, depth = depth + 1)
    }
  }
}

@Composable
fun ChatCodeBlock(code: String, language: String?) {
  Surface(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(8.dp),
    color = mobileCodeBg,
    border = BorderStroke(1.dp, mobileCodeBorder),
  ) {
    Column(
      modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
      verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
      // The label appears only for a non-blank info string; for example, " kotlin " is shown as
      // KOTLIN.
      if (!language.isNullOrBlank()) {
        Text(
          text = language.trim().uppercase(),
          style = mobileCaption2,
          color = mobileTextSecondary,
        )
      }
      // trimEnd drops the trailing newline a fenced literal ends with, so the box has no empty
      // last line.
      Text(
        text = code.trimEnd(),
        style = mobileCallout,
        color = mobileCodeText,
        fontFamily = FontFamily.Monospace,
      )
    }
  }
}

private fun collectPlainText(node: Node): String {
  return buildString {
    // Starts from the children, so only descendant text counts, and the final trim removes edge
    // spaces left by separators.
    appendNodeText(node.firstChild, this)
  }.trim()
}

/**
 * Only Text and inline Code literals add characters; other nodes add only their children's text.
 * A space goes between siblings once the output is non-empty, so leading empty siblings add none.
 */
private fun appendNodeText(node: Node?, out: StringBuilder) {
  var current = node
  while (current != null) {
    // The Paragraph and Heading branches recurse exactly like else, so emphasis, links and other
    // inline wrappers contribute only their inner text.
    when (current) {
      is org.commonmark.node.Text -> out.append(current.literal)
      is Code -> out.append(current.literal)
      is Paragraph -> appendNodeText(current.firstChild, out)
      is Heading -> appendNodeText(current.firstChild, out)
      else -> appendNodeText(current.firstChild, out)
    }
    if (current.next != null && out.isNotEmpty()) {
      out.append(' ')
    }
    current = current.next
  }
}
