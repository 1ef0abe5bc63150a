/*
 * Fixed names: the asset folder that holds row images, and the database file name.
 */
package com.welronex.aghanicartone.Utils;

public class APPCONFIG {
    public static String IMAGES_FOLDER = "img";
    public static String DB_NAME = "Database.db";
}
