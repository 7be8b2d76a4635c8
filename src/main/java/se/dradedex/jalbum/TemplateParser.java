/*
 * Expands template elements in generated HTML text: ja:if with ja:else, ja:ignore, ja:eval,
 * ja:include and % scriptlets, running script code in a BeanShell interpreter. Variables are kept
 * both in a map and in the interpreter, and putAll and removeAll update both. The map serves ja:if
 * exists tests, include paths and text replacement in included files. parseElements finds the next
 * element and appends the text before it. Each handler then appends its own output and recurses on
 * the text after the element, so a document is processed left to right. Script errors become
 * ElementException.
 */
package se.dradedex.jalbum;

import bsh.EvalError;
import bsh.Interpreter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import se.dradedex.tags.Element;
import se.dradedex.tags.ElementException;
import se.dradedex.tags.Elements;
import se.dradedex.util.IO;
import se.dradedex.util.Replacer;

/** Class for parsing the JAlbum generated HTML files for JAlbum elements. */
class TemplateParser
{
    /** The variables that can be used in an expression */
    private Map variables = new HashMap();

    /**
     * The same interpreter is shared across all calls, so variables and anything a script defines
     * persist between evaluations until they are unset.
     */
    Interpreter interpreter = new Interpreter();

    /**
     * ja:else is not listed here, because handleIfElse looks for it itself directly after a ja:if.
     */
    private static final String[] names =
        {
            "ja:ignore",
            "ja:if",
            "ja:eval",
            "%",
            "ja:include" };

    public TemplateParser()
    {
    }

    public TemplateParser(Map variables) throws ElementException
    {
        putAll(variables);
    }

    /**
     * Numeric and boolean wrappers are unwrapped, so scripts see primitive int, long, float,
     * double and boolean values; other objects are set as they are. Every key must be a String, or
     * the cast fails.
     */
    public void putAll(Map variables) throws ElementException
    {
        this.variables.putAll(variables);

        Iterator it = variables.entrySet().iterator();
        try
        {
            while (it.hasNext())
            {
                Map.Entry e = (Map.Entry)it.next();
                String name = (String)e.getKey();
                Object val = e.getValue();

                if (val instanceof Integer)
                    interpreter.set(name, ((Integer)val).intValue());
                else if (val instanceof Long)
                    interpreter.set(name, ((Long)val).longValue());
                else if (val instanceof Float)
                    interpreter.set(name, ((Float)val).floatValue());
                else if (val instanceof Double)
                    interpreter.set(name, ((Double)val).doubleValue());
                else if (val instanceof Boolean)
                    interpreter.set(name, ((Boolean)val).booleanValue());
                else
                    interpreter.set(name, val);
            }
        }
        catch (EvalError e)
        {
            throw new ElementException(e.getMessage());
        }
    }

    /**
     * Removes the keys from both the map and the interpreter; each key must be a String.
     */
    public void removeAll(Collection variableKeys) throws ElementException
    {
        try
        {
            variables.keySet().removeAll(variableKeys);

            Iterator it = variableKeys.iterator();
            while (it.hasNext())
            {
                String name = (String)it.next();
                interpreter.unset(name);
            }
        }
        catch (EvalError e)
        {
            throw new ElementException(e.getMessage());
        }
    }

    /**
     * Reads the contents of doc and parses all JAlbum elements and returns the
     * resulting output.
     */
    public String parseElements(String doc) throws ElementException
    {
        StringBuffer buf = new StringBuffer();
        parseElements(doc, buf);
        return buf.toString();
    }

    /** Parses all elements consecutively and appends the output to the buffer. */
    public void parseElements(String doc, StringBuffer buf)
        throws ElementException
    {
        // null means no element remains, so the rest of doc is copied unchanged; this ends the
        // recursion.
        Element elem = Elements.getNextElement(names, doc);

        if (elem == null)
        {
            buf.append(doc);
            return;
        }

        // Append preElement to the result
        buf.append(elem.getPreElement());

        if (elem.getName().equals("ja:if"))
        {
            handleIfElse(elem, buf);
        }
        else if (elem.getName().equals("ja:ignore"))
        {
            // Just append the contents of the element and continue
            handleIgnore(elem, buf);
        }
        else if (elem.getName().equals("ja:include"))
        {
            // Will call parseElements recursively
            handleInclude(elem, buf);
        }
        else if (elem.getName().equals("ja:eval"))
        {
            handleEval(elem, buf);
        }
        else if (elem.getName().equals("%"))
        {
            handleScriptlet(elem, buf);
        }
        else
            throw new ElementException("Unknown element: " + elem.getName());
    }

    /**
     * The condition holds if the exists variable is present in the map OR the test attribute
     * evaluates to the text true; at least one of the two attributes is required.
     */
    private void handleIfElse(Element ifElem, StringBuffer buf) throws ElementException
    {
        String existTest = (String)ifElem.getAttributes().get("exists");
        String testExpression = (String)ifElem.getAttributes().get("test");

        if (existTest == null && testExpression == null)
            throw new ElementException("Missing exists or test attribute for ja:if element");

        Element elseElem = null;

        // Test if next element is ja:else
        Element nextElem =
            Elements.getElementByName("ja:", ifElem.getPostElement());

        if (nextElem != null && nextElem.getName().equals("ja:else"))
        {
            elseElem = nextElem;

            String whiteCheck = elseElem.getPreElement();
            StringTokenizer testTokenizer = new StringTokenizer(whiteCheck);

            // StringTokenizer splits on whitespace, so any token means non-whitespace text stands
            // between the ja:if and the ja:else.
            if (testTokenizer.hasMoreTokens())
            {
                // Not only spaces between ja:if and ja:else elements
                throw new ElementException("ja:else element not directly following ja:if element");
            }
        }

        try
        {
            // OR with the test
            if ((existTest != null && variables.containsKey(existTest))
                || (testExpression != null && parseAttributeValue(
                    testExpression).equals("true")))
            {
                // When a ja:else exists, its content is skipped and parsing resumes after it.
                parseElements(ifElem.getContent(), buf);

                // If there wasn't an else element, use the content after this
                // if element
                if (elseElem == null)
                {
                    parseElements(ifElem.getPostElement(), buf);
                }
                else
                {
                    parseElements(elseElem.getPostElement(), buf);
                }
            }
            else
            {
                // If there wasn't an else element, use the content after this
                // if element
                if (elseElem == null)
                {
                    parseElements(ifElem.getPostElement(), buf);
                }
                else
                {
                    parseElements(elseElem.getContent(), buf);
                    parseElements(elseElem.getPostElement(), buf);
                }
            }
        }
        catch (ElementException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new ElementException("Test expression {"
                + testExpression + "} of ja:if element didn't evaluate to a boolean value");
        }
    }

    /**
     * The content is copied verbatim, so elements inside ja:ignore are not expanded.
     */
    private void handleIgnore(Element elem, StringBuffer buf)
        throws ElementException
    {
        buf.append(elem.getContent());
        parseElements(elem.getPostElement(), buf);
    }

    private void handleInclude(Element elem, StringBuffer buf)
        throws ElementException
    {
        String page = (String)elem.getAttributes().get("page");
        if (page == null)
            throw new ElementException(
                "Missing page attribute for ja:include element");

        // The page attribute may contain a scriptlet. A relative path resolves against the
        // imageDirectory variable when that is set, and otherwise against the process working
        // directory.
        File f = new File(parseAttributeValue(page));
        if (!f.isAbsolute())
        {
            File curdir = (File)variables.get("imageDirectory");
            if (curdir != null)
                f = new File(curdir, f.getPath());
        }
        try
        {
            // A missing file falls back to parsing the element's own content.
            if (f.exists())
            {
                // The included text first gets the variable replacements and is then parsed for
                // elements, so the elements it contains are expanded too.
                String data = IO.readTextFile(f);

                // Because of the order of parsing, the elements
                // are not parsed in the doc at this point
                // Fill doc with replacements

                // Get a replacer
                Replacer replacer = AlbumBean.fillReplacer(new Replacer(), variables);

                // Replace any occurrences
                data = replacer.replace(data);

                // Append contents of doc
                parseElements(data, buf);
            }
            else
            {
                // Just use fallback
                parseElements(elem.getContent(), buf);
            }
        }
        catch (IOException ex)
        {
            // On a read failure the fallback content is appended unparsed, unlike in the
            // missing-file case.
            buf.append(elem.getContent());
        }

        // Recurse for next element
        parseElements(elem.getPostElement(), buf);
    }

    /**
     * Appends the text printed through out first, then the text of the script's returned value.
     */
    private void handleEval(Element evalElem, StringBuffer buf)
        throws ElementException
    {
        StringWriter sw = new StringWriter();
        String result = eval(evalElem.getContent(), sw);
        buf.append(sw.toString());
        buf.append(result);

        // Recurse for next element
        parseElements(evalElem.getPostElement(), buf);
    }

    /**
     * Printed output is always kept, but the returned value is appended only for eval-style
     * scriptlets, as the element reports.
     */
    private void handleScriptlet(Element scriptlet, StringBuffer buf)
        throws ElementException
    {
        StringWriter sw = new StringWriter();
        String result = eval(scriptlet.getContent(), sw);
        buf.append(sw.toString());

        if (scriptlet.isEvalScriptlet())
            buf.append(result);

        // Recurse for next element
        parseElements(scriptlet.getPostElement(), buf);
    }

    /**
     * Expands only the first scriptlet in an attribute value and keeps the text around it. Text
     * after that scriptlet is not searched again, and a value without a scriptlet is returned
     * unchanged.
     */
    private String parseAttributeValue(String s) throws ElementException
    {
        StringWriter sw = new StringWriter();
        StringBuffer buf = new StringBuffer();
        Element scriptlet = Elements.getScriptlet(s);

        if (scriptlet == null)
            return s;

        buf.append(scriptlet.getPreElement());
        String result = eval(scriptlet.getContent(), sw);
        buf.append(sw.toString());

        if (scriptlet.isEvalScriptlet())
            buf.append(result);

        buf.append(scriptlet.getPostElement());

        return buf.toString();
    }

    /**
     * Binds a fresh out writer for each call and flushes it, so the caller's writer holds all
     * printed text. A null result becomes an empty string.
     */
    private String eval(String expr, Writer writer) throws ElementException
    {
        PrintWriter out = new PrintWriter(writer);
        try
        {
            interpreter.set("out", out);
            Object ret = interpreter.eval(expr);
            out.flush();
            return ret != null ? ret.toString() : "";
        }
        catch (EvalError ee)
        {
            // The message is built from the interpreter's line number minus one and its error
            // text, and the full message follows after a separator.
            String error = "Error evaluating line "
                + (ee.getErrorLineNumber() - 1) + " of <ja:eval> element:\n"
                + ee.getErrorText();
            throw new ElementException(error + "\n\nError details:\n"
                + ee.getMessage());
        }
    }
}
