/*
 * Reads the system build.prop file under Environment.getRootDirectory() into a Properties table
 * and answers lookups with a caller-supplied default. Each getInstance call rereads the file and
 * passes any IOException to the caller.
 */
package app.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 这个类对应着Android下的build.prop文件
 */
public class BuildProp {

    private final Properties properties;

    private BuildProp() throws IOException {
        properties = new Properties();
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public static BuildProp getInstance() throws IOException {
        return new BuildProp();
    }
}
