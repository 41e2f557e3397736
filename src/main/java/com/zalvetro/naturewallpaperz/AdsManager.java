/*
 * Keeps a static count of activities shown and a random threshold from 5 to 10, and reports an ad
 * as due once the count reaches that threshold. generateRandomNumber picks a new threshold and
 * resets the count, so it must run before isAdDue means anything: until then the threshold is 0
 * and isAdDue returns true. saveState writes the count as text to a file at the external storage
 * root, and retrieveState reads it back. Any failure in either method shows a Toast instead of
 * throwing.
 */
package com.zalvetro.naturewallpaperz;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Random;

public class AdsManager {
    private static int min = 5;
    private static int max = 10;
    private static int randomNumber=0;
    private static Random randNum = new Random();

    private static int numberOfActivities;

    public AdsManager(){
    }

    public static void generateRandomNumber(){
        // nextInt(6) gives 0..5 and adding min gives 5..10 inclusive; for example, a draw of 3
        // sets the threshold to 8.
        randomNumber = randNum.nextInt((max - min) + 1) + min;
        numberOfActivities=0;
    }

    public static void incrementNumOfActivities(){
        ++numberOfActivities;
    }

    public static void setNumOfActivities(int num){
        numberOfActivities = num;
    }

    public static int getNumOfActivities(){
        return numberOfActivities;
    }

    public static int getRandomNumber(){
        return randomNumber;
    }

    public static boolean isAdDue(){
        // With a threshold of 7, the seventh increment makes this true, and it stays true until
        // generateRandomNumber resets the count.
        if(numberOfActivities>=randomNumber){
            return true;
        }
        return false;
    }

    public static void saveState(Context ctx) {
        try {
            File root = Environment.getExternalStorageDirectory();
            File myFile = new File(root.getAbsolutePath() + "/", "10k_nature_settings.txt");
            // createNewFile does nothing if the file exists, and FileOutputStream opens without
            // append, so the old count is overwritten.
            myFile.createNewFile();
            // The streams are closed even when the write fails.
            try (FileOutputStream fOut = new FileOutputStream(myFile);
                 OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
                String data = "";
                data = data + numberOfActivities;
                myOutWriter.write(data);
            }
        } catch (Exception e) {
            Toast.makeText(ctx, "Error occured while saving settings",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed read returns whatever the last successful read stored, or 0 if none has succeeded.
     */
    private static int retrievedNum =0;
    public static int retrieveState(Context ctx) {
        String aBuffer = "";
        try {
            File root = Environment.getExternalStorageDirectory();
            File myFile = new File(root.getAbsolutePath() + "/", "10k_nature_settings.txt");
            FileInputStream fIn = new FileInputStream(myFile);
            BufferedReader myReader = new BufferedReader(new InputStreamReader(
                    fIn));
            String aDataRow = "";
            while ((aDataRow = myReader.readLine()) != null) {
                // Lines are joined without a separator, so a file holding "1" and "2" on separate
                // lines parses as 12.
                aBuffer += aDataRow;
            }
            myReader.close();
            // An empty file leaves aBuffer as "", which parseInt rejects, so the catch shows the
            // exception message.
            retrievedNum = Integer.parseInt(aBuffer);
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return retrievedNum;
    }
}
