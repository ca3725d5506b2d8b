/*
 * Loads and serves web-application settings: loadParam reads the name/value param entries of the
 * config file under the web directory into a shared static map, and getValue, getParamMap,
 * getProduct and getRoleMap all read from that map, so loadParam must run before them. getWebDir
 * picks the directory that the etc/ paths are resolved against. The temp directory created at load
 * time is where FileUploadUtil writes uploaded files.
 */
package com.hh.wframe.util;

import com.hh.frame.common.base.Product;
import com.hh.frame.common.util.ClassPathUtil;
import com.hh.frame.common.util.XmlUtil;
import com.hh.wframe.core.SysParamEnum;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.texen.util.FileUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigUtil {

    public static final String ETC_DIR = "etc";
    public static final String ACTION_DIR = ETC_DIR + "/actions";
    public static final String APP_XML_FILE = ETC_DIR + "/application.xml";
    public static final String LIC_FILE = ETC_DIR + "/lic.dat";
    public static final String CONFIG_FILE = ETC_DIR + "/config.xml";
    public static final String JDBC_DAT = ETC_DIR + "/jdbc.dat";
    public static final String INIT_SQL = ETC_DIR + "/init.sql";
    public static final String LOG4J2 = ETC_DIR + "/log4j2.xml";

    public static final File HH_TMP_DIR = new File(System.getProperty("java.io.tmpdir") + "/.hh_web_tmp");

    private static Product product;

    private static Map<String, String> paramMap = new HashMap<>();

    private static Map<String, String> roleMap;

    public static void loadParam() throws Exception{
        String configPath = getWebDir() + "/" + CONFIG_FILE;
        Document doc = XmlUtil.getXMLDocFromFile(configPath);
        Node configNode = XmlUtil.selectSingleNode(doc, "//config");
        NodeList paramNodeList = XmlUtil.selectNodes(configNode, "//param");
        for( int i=0; i< paramNodeList.getLength(); i++){
            // A param without a name attribute makes this throw; a repeated name overwrites the
            // earlier value, and both name and text are trimmed.
            String key = paramNodeList.item(i).getAttributes().getNamedItem("name").getNodeValue().trim();
            String value = paramNodeList.item(i).getTextContent().trim();
            paramMap.put(key, value);
        }
        FileUtils.forceMkdir(HH_TMP_DIR);
    }

    public static Product getProduct() throws Exception{
        if( product == null ){
            // Instantiates the class named by the PRODUCT_CLASS_DEFAULT param on first call and
            // caches it; the class needs a public no-arg constructor.
            return product = (Product) Class.forName( paramMap.get(SysParamEnum.PRODUCT_CLASS_DEFAULT.name())).newInstance();
        }else{
            return product;
        }
    }

    /**
     * Parses the ROLES param once, e.g. admin[Admin],user[User] gives admin→Admin then user→User
     * in that order; an entry without brackets maps its whole text to null.
     */
    public static synchronized Map<String, String> getRoleMap(){
        if( roleMap == null ){
            roleMap = new LinkedHashMap<>();
            String allRoleStr = paramMap.get(SysParamEnum.ROLES.name());
            String[] roles = allRoleStr.split(",");
            for( String role : roles ){
                String key = StringUtils.substringBefore(role,"[");
                String value = StringUtils.substringBetween(role,"[","]");
                roleMap.put(key,value);
            }
        }
        return roleMap;
    }

    public static String getValue(String key){
        return paramMap.get(key);
    }

    public static Map<String, String> getParamMap(){
        return paramMap;
    }

    /**
     * Tries a config directory under the working directory, then one under the classpath root, and
     * falls back to ClassPathUtil's web content directory when neither exists.
     */
    public static String getWebDir() throws URISyntaxException {
        try {
            File config = FileUtil.file(".", "config");
            if( config.exists() && config.isDirectory() ){
                return config.getAbsolutePath();
            }
            File file = new File( Objects.requireNonNull(PoolUtil.class.getClassLoader().getResource("")).toURI() );
            config = new File(file,"config");
            if( config.exists() && config.isDirectory() ){
                return config.getAbsolutePath();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return ClassPathUtil.getWebContentDir(ConfigUtil.class);
    }
}
