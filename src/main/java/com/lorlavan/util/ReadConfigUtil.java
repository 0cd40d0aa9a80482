/*
 * Loads system.properties once, when the class is first used, preferring a file in the working
 * directory over one on the classpath, and then serves its keys by name. A missing or unreadable
 * file is only reported on stdout and leaves config as an empty Properties, so every lookup
 * returns null.
 */
package com.lorlavan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReadConfigUtil {

   private static Properties config ;
   private static String fileName = "system.properties";
   static {
       InputStream in= null;
       try {
    	   //先从当前工作目录读取，找不到再从classpath读取
           File config_file_path = new File(fileName);
           if(config_file_path.exists()) {
         	  in = new FileInputStream(config_file_path);
           	}
           else {
           	in = ReadConfigUtil.class.getClassLoader().getResourceAsStream(fileName);
           }
		} catch (FileNotFoundException e1) {
			System.out.println("config file not found "+fileName+" !");
		}
       config = new Properties();
       try {
	if(in == null) {
		 System.out.println("config file not found "+fileName+" !!");
	}
	else {
		try {
			config.load(in);
		} finally {
			// The stream is closed even if load fails; the IOException from either call is then
			// caught below.
			in.close();
		}
	}
       } catch (IOException e) {
    	   System.out.println("config file not found "+fileName+" !!!");
       }
  }

   /**
    * Returns null for absent keys; LJSearch passes the result straight to Integer.parseInt, which
    * throws on null.
    */
   public static String getValue(String key) {
       String value = null;
       try {
           value = config.getProperty(key);
       } catch (Exception e) {
           e.printStackTrace();
           System.err.println("ConfigInfoError" + e.toString());
       }
       return value;
   }
   
   public static void main(String[] args) {
	System.out.println(ReadConfigUtil.getValue("contentUrl"));
}
}
