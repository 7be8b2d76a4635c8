/*
 * Checks the template language through TemplateParser with a fixed set of variables, and through
 * AlbumBean for whole skins. It covers ja:if with ja:else, scriptlets and expressions, includes
 * with fallback bodies, ja:ignore, how Elements finds an element's end tag, and the error messages
 * that bad templates must give. Each template goes through parse, which builds a fresh parser for
 * every call, or through assertError, which passes only when an ElementException's message
 * contains the given text.
 */
package se.dradedex.jalbum;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.dradedex.tags.ElementException;
import se.dradedex.tags.Elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TemplateTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    String parse(String template) throws Exception
    {
        Map<String, Object> vars = new HashMap<>();
        vars.put("name", "Ann");
        vars.put("count", Integer.valueOf(3));
        // The include test relies on this value: part.inc, written into the temporary folder, is
        // found by its bare name.
        vars.put("imageDirectory", tmp.getRoot());
        return new TemplateParser(vars).parseElements(template);
    }

    void assertError(String template, String message) throws Exception
    {
        try
        {
            parse(template);
            // fail throws AssertionError rather than ElementException, so the catch below does not
            // swallow it, and a template that parses without error fails the test.
            fail("no error for " + template);
        }
        catch (ElementException ex)
        {
            // Only a substring has to match, and the full message doubles as the assertion text
            // when it doesn't.
            assertTrue(ex.getMessage(), ex.getMessage().contains(message));
        }
    }

    @Test
    public void conditionalsWithExistsTestAndElse() throws Exception
    {
        assertEquals("[yes]", parse("[<ja:if exists=\"name\">yes</ja:if>]"));
        // The space between </ja:if> and <ja:else> is dropped, giving [no] and not [ no].
        // Whitespace may separate the two elements, while text may not (see templateErrors).
        assertEquals("[no]", parse("[<ja:if exists=\"other\">yes</ja:if> <ja:else>no</ja:else>]"));
        // count is 3, so count > 2 holds and the if body is kept; with 5 in the next line the else
        // branch wins.
        assertEquals("[big]", parse("[<ja:if test=\"<%= count > 2 %>\">big</ja:if><ja:else>small</ja:else>]"));
        assertEquals("[small]", parse("[<ja:if test=\"<%= count > 5 %>\">big</ja:if><ja:else>small</ja:else>]"));
    }

    @Test
    public void scriptsPrintAndEvaluate() throws Exception
    {
        // count + 1 with count 3 evaluates to 4.
        assertEquals("4", parse("<ja:eval>count + 1</ja:eval>"));
        assertEquals("Hi Ann!", parse("Hi <% out.print(name); %>!"));
        assertEquals("6", parse("<%= count * 2 %>"));
    }

    @Test
    public void includeWithFallbackAndIgnore() throws Exception
    {
        // The included file uses both $name and <%= %>, and both are expanded, giving "by Ann 3".
        Files.writeString(new File(tmp.getRoot(), "part.inc").toPath(), "by $name <%= count %>");
        assertEquals("[by Ann 3]", parse("[<ja:include page=\"part.inc\">none</ja:include>]"));
        // missing.inc does not exist, so the element's body is used instead, and that body is
        // parsed too: <%= count %> becomes 3.
        assertEquals("[none 3]", parse("[<ja:include page=\"missing.inc\">none <%= count %></ja:include>]"));
        assertEquals("<%= count %>", parse("<ja:ignore><%= count %></ja:ignore>"));
    }

    @Test
    public void anElementHoldsTagsWhoseNamesBeginWithItsName() throws Exception
    {
        // br and blockquote both begin with b, yet the content runs on to </b> instead of stopping
        // at either of them.
        assertEquals("one<br>two<blockquote>q</blockquote>",
            Elements.getElementByName("b", "<b>one<br>two<blockquote>q</blockquote></b>").getContent());
    }

    @Test
    public void templateErrors() throws Exception
    {
        assertError("<ja:if exists=\"name\">a</ja:if> text <ja:else>b</ja:else>", "ja:else element not directly following ja:if");
        assertError("<%= count + %>", "Error evaluating");
        assertError("<ja:if exists=\"name\">open", "has no matching ending tag");
        assertError("<ja:if>a</ja:if>", "Missing exists or test attribute");
    }

    @Test
    public void anIndexTemplateNeedsItsIterators() throws Exception
    {
        File photos = tmp.newFolder("photos");
        // One picture gives the album something to index, so the error can only come from the
        // templates.
        TestFiles.picture(new File(photos, "a.jpg"), 40, 30);
        AlbumBean engine = new AlbumBean();
        engine.setDirectory(photos.getPath());
        engine.setSameDirectory(true);
        // The norows index template has no ja:rowiterator; the nocols one below has rows but no
        // ja:coliterator.
        engine.setSkin(TestFiles.skin("norows", "<HTML></HTML>", ""));
        try
        {
            engine.makeAlbum();
            fail("no error");
        }
        catch (ElementException ex)
        {
            assertEquals("No ja:rowiterator element in index page", ex.getMessage());
        }
        engine.setSkin(TestFiles.skin("nocols", "<ja:rowiterator>x</ja:rowiterator>", ""));
        try
        {
            engine.makeAlbum();
            fail("no error");
        }
        catch (ElementException ex)
        {
            assertTrue(ex.getMessage().startsWith("No ja:coliterator element"));
        }
    }
}
