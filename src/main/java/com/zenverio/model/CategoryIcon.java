/*
 * Extends Category with an icon and a checked flag, and supplies the same fixed four categories,
 * ids 1 to 4, in several shapes: a plain Category list, a CategoryIcon list with checked flags,
 * display strings and a boolean array. Checked state comes from a JSON list of categories in the
 * private file usercategory.txt, which Gson parses and readFile loads. Saved entries are matched
 * to the fixed categories by id.
 */
package com.zenverio.model;

import android.content.Context;

import com.atermenji.android.iconictextview.icon.FontAwesomeIcon;
import com.atermenji.android.iconictextview.icon.Icon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenverio.utils.ArabicUtilities;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryIcon extends Category {

    private Icon icon;
    private boolean checked;

    public CategoryIcon(int id, String title, Icon icon) {
        super(id, title);
        this.icon = icon;
    }

    /**
     * Leaves icon null and checked false.
     */
    public CategoryIcon(int id) {
        super(id);
    }

    /**
     * Returns the categories in descending id order (4 down to 1) with no icons, unlike
     * getAll(Context), which lists ids 1 to 4.
     */
    public List<Category> getAll() {
        List<Category> c = new ArrayList<Category>();
        c.add(new Category(4, ArabicUtilities.reshape("عرائس")));
        c.add(new Category(3, ArabicUtilities.reshape("مكياج")));
        c.add(new Category(2, ArabicUtilities.reshape("ملابس")));
        c.add(new Category(1, ArabicUtilities.reshape("أكسِسوار")));
        return c;
    }

    public List<CategoryIcon> getAll(Context context) {

        //Set the default categories
        List<CategoryIcon> c = new ArrayList<CategoryIcon>();
        c.add(new CategoryIcon(1, ArabicUtilities.reshape("أكسِسوار"), FontAwesomeIcon.LINK));
        c.add(new CategoryIcon(2, ArabicUtilities.reshape("ملابس"), FontAwesomeIcon.FEMALE));
        c.add(new CategoryIcon(3, ArabicUtilities.reshape("مكياج"), FontAwesomeIcon.EYE_OPEN));
        c.add(new CategoryIcon(4, ArabicUtilities.reshape("عرائس"), FontAwesomeIcon.HEART));

        //Mark the categories saved in the file as checked
        Gson gson = new Gson();
        String jsonOutput = readFile("usercategory.txt", context);
        List<Category> category = new ArrayList<Category>();
        // File contents of two characters or fewer, such as the "0" fallback from readFile or an
        // empty array "[]", skip parsing, so every category stays unchecked.
        if(jsonOutput.length()>2) {
            Type listType = new TypeToken<ArrayList<Category>>() {
            }.getType();
            category = gson.fromJson(jsonOutput, listType);

            for (CategoryIcon cat : c) {

                // Any saved entry whose id matches checks the category; a repeated id just sets it
                // again.
                for (Category catloc : category) {
                    if (cat.getId() == catloc.getId()) {
                        cat.setChecked(true);
                    }
                }
            }
        }
        return c;
    }

    /**
     * The names are ordered by id from 1 to 4, matching the indices of getAllChecked.
     */
    public CharSequence[] getAllChar() {
        CharSequence[] c = { ArabicUtilities.reshape("أكسِسوار"), ArabicUtilities.reshape("ملابس"),
                ArabicUtilities.reshape("مكياج"), ArabicUtilities.reshape("عرائس")  };
        return c;
    }

    public boolean[] getAllChecked(Context context) {
        List<CategoryIcon> c = new ArrayList<CategoryIcon>();
        c.add(new CategoryIcon(1, ArabicUtilities.reshape("أكسِسوار"), FontAwesomeIcon.LINK));
        c.add(new CategoryIcon(2, ArabicUtilities.reshape("ملابس"), FontAwesomeIcon.FEMALE));
        c.add(new CategoryIcon(3, ArabicUtilities.reshape("مكياج"), FontAwesomeIcon.EYE_OPEN));
        c.add(new CategoryIcon(4, ArabicUtilities.reshape("عرائس"), FontAwesomeIcon.HEART));

        // Entries default to false, and index i corresponds to the category with id i + 1.
        boolean[] b = new boolean[c.size()];
        Gson gson = new Gson();
        String jsonOutput = readFile("usercategory.txt", context);
        List<Category> category = new ArrayList<Category>();
        if(jsonOutput.length()>2) {
            Type listType = new TypeToken<ArrayList<Category>>() {
            }.getType();
            category = gson.fromJson(jsonOutput, listType);
            // For example, a saved list holding only the category with id 2 yields {false, true,
            // false, false}.
            for (int i = 0; i < c.size(); i++) {
                b[i] = false;
                for (int j = 0; j < category.size(); j++) {

                    if (category.get(j).getId() == c.get(i).getId()) {
                        b[i] = true;
                    }
                }
            }
        }
        return b;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Flips the flag, so two calls restore the original state.
     */
    public void toggleChecked() {
        this.checked = !this.checked;
    }

    /**
     * Read file
     * @param path name of the file in the app's private storage
     * @return the file content, or "0" if it cannot be read
     */
    private String readFile(String path, Context ctx ) {
        // The value returned when the file is missing or cannot be read; callers treat it as
        // "nothing saved" because it is shorter than three characters.
        String s = "0";
        try {
            FileInputStream fis = ctx.openFileInput(path);

            BufferedReader r = new BufferedReader(new InputStreamReader(fis));
            StringBuilder json = new StringBuilder();
            String line = null;
            // Lines are joined without their line breaks, which does not affect the JSON parsing
            // done by callers.
            while((line = r.readLine()) != null) {
                json.append(line);
            }
            fis.close();

           return json.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;

    }
}
