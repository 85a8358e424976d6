/*
 * Keeps string values as files in the app's cache directory, one file per key, so a value lasts
 * until it is overwritten or the directory is cleared. put writes the whole string and get reads
 * the whole file back, both with the platform default charset.
 */
package aldato.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ACache {
    File root;
    public ACache(Context context)
    {
        root = context.getCacheDir();
    }
    public void put(String key,String value)
    {
        // FileWriter truncates any earlier value for the key; a write error is only printed, so
        // the caller is not told.
        File file = new File(root, key);
        try (BufferedWriter cout = new BufferedWriter(new FileWriter(file))) {
            cout.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public String get(String key)
    {
        File file = new File(root, key);
        // A missing file and a read error both give null.
        if(file.exists()){
            try (BufferedReader cin = new BufferedReader(new FileReader(file))) {
                StringBuilder stringBuilder = new StringBuilder();
                char[] buffer = new char[4096];
                for (int n=cin.read(buffer);n!=-1;n=cin.read(buffer)) {
                    stringBuilder.append(buffer, 0, n);
                }
                return stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        else return null;
    }
}
