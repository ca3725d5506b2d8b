/*
 * Checks that GenActionTool turns an actions XML file into Java sources that compile and declare
 * the listed methods. The test writes two actions, generates them into a temporary folder, and
 * compiles them with the system compiler against the servlet API. It then loads the classes
 * through a class loader over that folder and probes them by reflection.
 */
package com.hh.wframe.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenActionToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void genCompilableActions() throws Exception {
        File xml = tmp.newFile("mobile.xml");
        FileUtils.writeStringToFile(xml, "<actions>"
                + "<action name=\"lic\" class=\"a.b.LicAction\"><method name=\"showLic\"/><method name=\"save\"/></action>"
                + "<action name=\"usr\" class=\"a.UsrAction\"><method name=\"list\"/></action>"
                + "</actions>", StandardCharsets.UTF_8);
        File out = tmp.newFolder("out");
        new GenActionTool(xml).gen2File(out);

        // Finds the jar or folder that holds the servlet API classes, so the generated sources can
        // compile against it.
        String servletApi = new File(HttpServletRequest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The package in each class attribute becomes the folder path under out, for example
        // a.b.LicAction at a/b/LicAction.java. run returns 0 only when compilation succeeds.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", servletApi,
                new File(out, "a/b/LicAction.java").getPath(), new File(out, "a/UsrAction.java").getPath()));
        // With the test's loader as parent, the generated classes and this test resolve the same
        // servlet types, which getMethod needs in order to match.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { out.toURI().toURL() }, getClass().getClassLoader())) {
            Class<?> lic = loader.loadClass("a.b.LicAction");
            lic.getMethod("showLic", HttpServletRequest.class, HttpServletResponse.class);
            lic.getMethod("save", HttpServletRequest.class, HttpServletResponse.class);
            loader.loadClass("a.UsrAction").getMethod("list", HttpServletRequest.class, HttpServletResponse.class);
            // The class declares exactly the two listed methods and no others.
            assertEquals(2, lic.getDeclaredMethods().length);
        }
    }
}
