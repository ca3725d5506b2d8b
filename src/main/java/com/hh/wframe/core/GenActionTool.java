/*
 * Reads an action XML file into a DOM once and turns it into Java source files. The constructor
 * parses the file, and gen2File then walks every action element in document order and builds one
 * class per action from its class attribute. For each method element nested in that action it
 * writes an empty handler taking the request and the response. Output paths follow the package, so
 * the class a.b.LicAction is written to dir/a/b/LicAction.java.
 */
package com.hh.wframe.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Generates the Java sources of the actions in an action file: root &lt;actions&gt;, one
 * &lt;action name="lic" class="a.b.LicAction"&gt; per action, one &lt;method name="showLic"/&gt;
 * per __hh value the action answers.
 */
public class GenActionTool {
    private Document doc;

    public GenActionTool(File actionXml) throws SAXException, IOException, ParserConfigurationException {
        // The factory keeps its defaults and is not namespace-aware, so plain tag names such as
        // action and method are matched as written.
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(actionXml);
    }

    /**
     * Writes each action class at dir/a/b/LicAction.java, with an empty method per method element.
     */
    public void gen2File(File dir) throws IOException {
        // This matches action elements at any depth, not only direct children of the root.
        NodeList actions = doc.getElementsByTagName("action");
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            String clazz = action.getAttribute("class");
            StringBuilder sb = new StringBuilder();
            // For a.b.LicAction this takes the text before the last dot, "a.b", as the package and
            // the text after it, "LicAction", as the class name.
            sb.append("package ").append(StringUtils.substringBeforeLast(clazz, ".")).append(";\n\n");
            sb.append("import javax.servlet.http.HttpServletRequest;\n");
            sb.append("import javax.servlet.http.HttpServletResponse;\n\n");
            sb.append("public class ").append(StringUtils.substringAfterLast(clazz, ".")).append(" {\n");
            // The search is scoped to this action element, so a method belongs only to the action
            // that encloses it.
            NodeList methods = action.getElementsByTagName("method");
            for (int j = 0; j < methods.getLength(); j++) {
                sb.append("\n    public void ").append(((Element) methods.item(j)).getAttribute("name"));
                sb.append("(HttpServletRequest request, HttpServletResponse response) throws Exception {\n    }\n");
            }
            sb.append("}\n");
            // commons-io creates any missing parent directories and replaces an existing file at
            // the same path.
            FileUtils.writeStringToFile(new File(dir, clazz.replace('.', '/') + ".java"), sb.toString(),
                    StandardCharsets.UTF_8);
        }
    }
}
