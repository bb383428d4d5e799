/*
 * Serializable holder for a picture list and an instruction list, optionally with a print name or
 * one or two further highlight lists. Each constructor fills a different subset of fields, and the
 * rest stay null, so a caller must use the getter that matches how the wrapper was built. The
 * getters return the stored references as given, so the lists are shared with whoever built the
 * wrapper.
 */
package de.solrarel.play;

import java.io.Serializable;
import java.util.ArrayList;

// Wrapper für Bild- und Anweisungslisten, serialisierbar

public class BitmapListenWrapper implements Serializable {
    /**
     * A fixed version id lets serialized instances be read back as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Set only by the constructor that takes a String; null for the other three constructors.
     */
    String printName;

    private ArrayList<String> tempPics;

    private ArrayList<String> tempAnweisungen;
    /**
     * Raw lists; serializing the wrapper succeeds only if every element in them is itself
     * serializable.
     */
    private ArrayList highlights;
    private ArrayList sdhighlights;


    public BitmapListenWrapper(ArrayList<String> bitmaps, ArrayList<String> anweisungen) {
        this.tempPics = bitmaps;
        this.tempAnweisungen = anweisungen;

    }

    public BitmapListenWrapper(ArrayList<String> bitmaps, ArrayList<String> anweisungen, String printname) {
        this.tempPics = bitmaps;
        this.tempAnweisungen = anweisungen;
        this.printName = printname;

    }

    public BitmapListenWrapper(ArrayList<String> bitmaps, ArrayList<String> anweisungen, ArrayList highlights) {// für highlights
        this.tempPics = bitmaps;
        this.tempAnweisungen = anweisungen;
        this.highlights = highlights;

    }

    public BitmapListenWrapper(ArrayList<String> bitmaps, ArrayList<String> anweisungen, ArrayList highlights, ArrayList sdhighlights) {// für highlights
        this.tempPics = bitmaps;
        this.tempAnweisungen = anweisungen;
        this.highlights = highlights;
        this.sdhighlights = sdhighlights;

    }

    public ArrayList<String> getTempPics() {
        return tempPics;
    }

    public ArrayList<String> getTempAnweisungen() {
        return tempAnweisungen;
    }

    /**
     * Null unless one of the two highlight constructors was used.
     */
    public ArrayList gethighs() {
        return highlights;
    }

    /**
     * Null unless the four-argument constructor was used.
     */
    public ArrayList getsdhighs() {
        return sdhighlights;
    }

    public String getPrintName() {
        return printName;
    }
}
