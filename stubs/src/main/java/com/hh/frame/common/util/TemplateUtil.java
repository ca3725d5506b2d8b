package com.hh.frame.common.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Stand-in for the maker's TemplateUtil (com.hh.frame, not available): renders a Velocity 1.7
 * template found on the class path.
 */
public class TemplateUtil {
    private static VelocityEngine engine;

    public static String varMap2Str(Map<String, Object> varMap, String relPath) throws IOException {
        StringWriter w = new StringWriter();
        try {
            getEngine().getTemplate(relPath, "UTF-8").merge(new VelocityContext(varMap), w);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
        return w.toString();
    }

    private static synchronized VelocityEngine getEngine() {
        if (engine == null) {
            Properties p = new Properties();
            p.setProperty("resource.loader", "class");
            p.setProperty("class.resource.loader.class",
                    "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
            p.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
            engine = new VelocityEngine(p);
            engine.init();
        }
        return engine;
    }
}
