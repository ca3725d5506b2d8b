/*
 * Command-line entry that loads one actions XML file into GenActionTool and writes the generated
 * output into a target directory, both fixed paths on a Windows drive.
 */
package com.hh.wframe.tmp;

import com.hh.wframe.core.GenActionTool;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class GenAction {
    public static void main(String[] args) throws SAXException, IOException, ParserConfigurationException {
        GenActionTool at = new GenActionTool(
                new File("D:\\eclipse-jee-2018-09-win32-x86_64\\eclipse-workspace\\oa_final\\WebContent\\etc\\actions\\mobile.xml")
        );
        at.gen2File( new File("d:\\bb") );
    }
}
