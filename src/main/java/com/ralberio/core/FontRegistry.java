/*
 * Maps 69 display names to the int constants of FontResources.FontIds and gives them back by name
 * or by position. Each public getter first checks fontIds and, on first use, calls loadFonts.
 * loadFonts fills a LinkedHashMap in a fixed order, then copies its keys and values into two
 * parallel arrays. Because the map keeps insertion order, names[i] and ids[i] always belong to the
 * same font, so a position used with getFontName matches the same position in getIds. No method
 * changes the data after loading.
 */
package com.ralberio.core;

import java.util.LinkedHashMap;

public class FontRegistry
{

    private static final String logTag = FontRegistry.class.getSimpleName();
    /**
     * Null until loadFonts runs; every getter uses this null check as the only sign that the two
     * arrays are also filled. Keys are case-sensitive display names.
     */
    private LinkedHashMap<String, Integer> fontIds;
    /**
     * Values of fontIds in insertion order, so ids[i] is the id of names[i]; for example ids[0] is
     * roboto_medium.
     */
    private Integer ids[];
    /**
     * Keys of fontIds in insertion order, parallel to ids.
     */
    private String names[];

    /**
     * Returns the internal array itself, not a copy, so writing into it changes what later calls
     * see. Its order is the put order in loadFonts, not the numeric order of the ids.
     */
    public Integer[] getIds()
    {
        if(fontIds == null)
            loadFonts();
        return ids;
    }

    /**
     * Looks the name up in the map and unboxes the result. A name that is not a key, including
     * null or a different case such as "roboto", makes get return null and intValue throw
     * NullPointerException. For example, "Nightshade" gives FontIds.jim_nightshade, 0x7f09001d.
     */
    public int getFontId(String name)
    {
        if(fontIds == null)
            loadFonts();
        return fontIds.get(name).intValue();
    }

    public String getFontName(int index)
    {
        if(fontIds == null)
            loadFonts();
        // index is a position in insertion order, not an id from getFontId. With 69 entries it must be
        // 0 to 68, or ArrayIndexOutOfBoundsException follows. For example, 0 gives "Roboto" and 1
        // gives "GreatVibes".
        return names[index];
    }

    /**
     * Builds all state from scratch; it runs once per instance, since each getter calls it only
     * while fontIds is null. The put order below sets every position used by getFontName and
     * getIds, so inserting or moving a line shifts the index of each later font. Putting a key
     * twice would keep its first position but take the new id, and leave the arrays one shorter
     * than the number of puts.
     */
    private void loadFonts()
    {
        fontIds = new LinkedHashMap<>();
        // Roboto is first, so it is index 0 in names and ids even though its constant, 0x7f090031,
        // is not the smallest in FontIds.
        fontIds.put("Roboto", Integer.valueOf(com.ralberio.core.FontResources.FontIds.roboto_medium));
        fontIds.put("GreatVibes", Integer.valueOf(com.ralberio.core.FontResources.FontIds.great_vibes));
        fontIds.put("Lobster", Integer.valueOf(com.ralberio.core.FontResources.FontIds.lobster));
        fontIds.put("Pacifico", Integer.valueOf(com.ralberio.core.FontResources.FontIds.pacifico));
        fontIds.put("Kranky", Integer.valueOf(com.ralberio.core.FontResources.FontIds.kranky));
        fontIds.put("Nightshade", Integer.valueOf(com.ralberio.core.FontResources.FontIds.jim_nightshade));
        fontIds.put("Fell", Integer.valueOf(com.ralberio.core.FontResources.FontIds.im_fell_dw));
        fontIds.put("BioRhyme", Integer.valueOf(com.ralberio.core.FontResources.FontIds.bio_rhyme));
        fontIds.put("Snippet", Integer.valueOf(com.ralberio.core.FontResources.FontIds.snippet));
        fontIds.put("Diplomata", Integer.valueOf(com.ralberio.core.FontResources.FontIds.diplomata));
        fontIds.put("DrSugyama", Integer.valueOf(com.ralberio.core.FontResources.FontIds.dr_sugyama));
        fontIds.put("Smokum", Integer.valueOf(com.ralberio.core.FontResources.FontIds.smokum));
        fontIds.put("Margarine", Integer.valueOf(com.ralberio.core.FontResources.FontIds.margarine));
        fontIds.put("NovaOval", Integer.valueOf(com.ralberio.core.FontResources.FontIds.nova_oval));
        fontIds.put("Kenia", Integer.valueOf(com.ralberio.core.FontResources.FontIds.kenia));
        fontIds.put("Devonshire", Integer.valueOf(com.ralberio.core.FontResources.FontIds.devonshire));
        fontIds.put("Felipa", Integer.valueOf(com.ralberio.core.FontResources.FontIds.felipa));
        fontIds.put("Fascinate", Integer.valueOf(com.ralberio.core.FontResources.FontIds.fascinate));
        fontIds.put("Bonbon", Integer.valueOf(com.ralberio.core.FontResources.FontIds.bonbon));
        fontIds.put("Ruge", Integer.valueOf(com.ralberio.core.FontResources.FontIds.ruge));
        fontIds.put("Romanesco", Integer.valueOf(com.ralberio.core.FontResources.FontIds.romanesco));
        fontIds.put("Asar", Integer.valueOf(com.ralberio.core.FontResources.FontIds.asar));
        fontIds.put("Ranga", Integer.valueOf(com.ralberio.core.FontResources.FontIds.ranga));
        fontIds.put("Warnes", Integer.valueOf(com.ralberio.core.FontResources.FontIds.warnes));
        fontIds.put("Combo", Integer.valueOf(com.ralberio.core.FontResources.FontIds.combo));
        fontIds.put("PasseroOne", Integer.valueOf(com.ralberio.core.FontResources.FontIds.passero_one));
        fontIds.put("GeostarFill", Integer.valueOf(com.ralberio.core.FontResources.FontIds.geostar_fill));
        fontIds.put("NovaCut", Integer.valueOf(com.ralberio.core.FontResources.FontIds.nova_cut));
        fontIds.put("SirinStencil", Integer.valueOf(com.ralberio.core.FontResources.FontIds.sirin_stencil));
        fontIds.put("Trochut", Integer.valueOf(com.ralberio.core.FontResources.FontIds.trochut));
        fontIds.put("Fruktur", Integer.valueOf(com.ralberio.core.FontResources.FontIds.fruktur));
        fontIds.put("MissFajardose", Integer.valueOf(com.ralberio.core.FontResources.FontIds.miss_fajardose));
        fontIds.put("Chathura", Integer.valueOf(com.ralberio.core.FontResources.FontIds.chathura));
        fontIds.put("Baloo", Integer.valueOf(com.ralberio.core.FontResources.FontIds.baloo_da));
        fontIds.put("BungeeOut", Integer.valueOf(com.ralberio.core.FontResources.FontIds.bungee_outline));
        fontIds.put("Peddana", Integer.valueOf(com.ralberio.core.FontResources.FontIds.peddana));
        fontIds.put("Sevillana", Integer.valueOf(com.ralberio.core.FontResources.FontIds.sevillana));
        fontIds.put("Macondo", Integer.valueOf(com.ralberio.core.FontResources.FontIds.macondo));
        fontIds.put("Federant", Integer.valueOf(com.ralberio.core.FontResources.FontIds.federant));
        fontIds.put("Geostar", Integer.valueOf(com.ralberio.core.FontResources.FontIds.geostar));
        fontIds.put("Sofadi", Integer.valueOf(com.ralberio.core.FontResources.FontIds.sofadi));
        fontIds.put("Supermercado", Integer.valueOf(com.ralberio.core.FontResources.FontIds.supermercado));
        fontIds.put("Gorditas", Integer.valueOf(com.ralberio.core.FontResources.FontIds.gorditas));
        fontIds.put("Erica", Integer.valueOf(com.ralberio.core.FontResources.FontIds.erica));
        fontIds.put("Aubrey", Integer.valueOf(com.ralberio.core.FontResources.FontIds.aubrey));
        fontIds.put("Tenali", Integer.valueOf(com.ralberio.core.FontResources.FontIds.tenali_ramakrishna));
        fontIds.put("Emblema", Integer.valueOf(com.ralberio.core.FontResources.FontIds.emblema));
        fontIds.put("Chela", Integer.valueOf(com.ralberio.core.FontResources.FontIds.chela));
        fontIds.put("Hanalei", Integer.valueOf(com.ralberio.core.FontResources.FontIds.hanalei));
        fontIds.put("Bedfort", Integer.valueOf(com.ralberio.core.FontResources.FontIds.mr_bedfort));
        fontIds.put("BungeeHair", Integer.valueOf(com.ralberio.core.FontResources.FontIds.bungee_hairline));
        fontIds.put("Gigudu", Integer.valueOf(com.ralberio.core.FontResources.FontIds.gigudu));
        fontIds.put("Unlock", Integer.valueOf(com.ralberio.core.FontResources.FontIds.unlock));
        fontIds.put("Suravaram", Integer.valueOf(com.ralberio.core.FontResources.FontIds.suravaram));
        fontIds.put("Kumar", Integer.valueOf(com.ralberio.core.FontResources.FontIds.kumar));
        fontIds.put("Oswald", Integer.valueOf(com.ralberio.core.FontResources.FontIds.oswald));
        fontIds.put("Source", Integer.valueOf(com.ralberio.core.FontResources.FontIds.source_sans_pro));
        fontIds.put("Raleway", Integer.valueOf(com.ralberio.core.FontResources.FontIds.raleway));
        fontIds.put("PtSans", Integer.valueOf(com.ralberio.core.FontResources.FontIds.pt_sans));
        fontIds.put("RobotoSlab", Integer.valueOf(com.ralberio.core.FontResources.FontIds.roboto_slab));
        fontIds.put("IndieFlower", Integer.valueOf(com.ralberio.core.FontResources.FontIds.indie_flower));
        fontIds.put("Slabo", Integer.valueOf(com.ralberio.core.FontResources.FontIds.slabo));
        fontIds.put("Ewert", Integer.valueOf(com.ralberio.core.FontResources.FontIds.ewert));
        fontIds.put("Fredericka", Integer.valueOf(com.ralberio.core.FontResources.FontIds.fredericka));
        fontIds.put("Merriweather", Integer.valueOf(com.ralberio.core.FontResources.FontIds.merriweather));
        fontIds.put("Ubuntu", Integer.valueOf(com.ralberio.core.FontResources.FontIds.ubuntu));
        fontIds.put("RalewayDots", Integer.valueOf(com.ralberio.core.FontResources.FontIds.raleway_dots));
        fontIds.put("SixCaps", Integer.valueOf(com.ralberio.core.FontResources.FontIds.six_caps));
        fontIds.put("Spirax", Integer.valueOf(com.ralberio.core.FontResources.FontIds.spirax));
        // Sizing the array to the map lets toArray fill and return this same array instead of
        // allocating another; with 69 keys both arrays have length 69.
        names = new String[fontIds.size()];
        names = fontIds.keySet().toArray(names);
        // values() iterates in the same insertion order as keySet(), which is what keeps ids
        // aligned with names.
        ids = new Integer[fontIds.size()];
        ids = fontIds.values().toArray(ids);
    }
}
