/*
 * Holds one int constant per font for FontRegistry, which pairs each with a display name. The
 * values run consecutively from 0x7f090000 to 0x7f090044, one step per field in alphabetical order
 * of the field names, giving 69 distinct values. Nothing here reads or changes them at run time.
 * They are compile-time constants, so code that uses them gets the value copied in when it is
 * compiled.
 */
package com.ralberio.core;

public final class FontResources
{
    /**
     * Field names do not always match the registry keys: for example FontRegistry maps
     * "Nightshade" to jim_nightshade, "Fell" to im_fell_dw and "Source" to source_sans_pro.
     */
    public static final class FontIds
    {

        /**
         * Lowest value; FontRegistry pairs it with "Asar", which sits at index 21 of its insertion
         * order, so a position there and a value here are unrelated.
         */
        public static final int asar = 0x7f090000;
        public static final int aubrey = 0x7f090001;
        public static final int baloo_da = 0x7f090002;
        public static final int bio_rhyme = 0x7f090003;
        public static final int bonbon = 0x7f090004;
        public static final int bungee_hairline = 0x7f090005;
        public static final int bungee_outline = 0x7f090006;
        public static final int chathura = 0x7f090007;
        public static final int chela = 0x7f090008;
        public static final int combo = 0x7f090009;
        public static final int devonshire = 0x7f09000a;
        public static final int diplomata = 0x7f09000b;
        public static final int dr_sugyama = 0x7f09000c;
        public static final int emblema = 0x7f09000d;
        public static final int erica = 0x7f09000e;
        public static final int ewert = 0x7f09000f;
        public static final int fascinate = 0x7f090010;
        public static final int federant = 0x7f090011;
        public static final int felipa = 0x7f090012;
        public static final int fredericka = 0x7f090013;
        public static final int fruktur = 0x7f090014;
        public static final int geostar = 0x7f090015;
        public static final int geostar_fill = 0x7f090016;
        public static final int gigudu = 0x7f090017;
        public static final int gorditas = 0x7f090018;
        public static final int great_vibes = 0x7f090019;
        public static final int hanalei = 0x7f09001a;
        public static final int im_fell_dw = 0x7f09001b;
        public static final int indie_flower = 0x7f09001c;
        public static final int jim_nightshade = 0x7f09001d;
        public static final int kenia = 0x7f09001e;
        public static final int kranky = 0x7f09001f;
        public static final int kumar = 0x7f090020;
        public static final int lobster = 0x7f090021;
        public static final int macondo = 0x7f090022;
        public static final int margarine = 0x7f090023;
        public static final int merriweather = 0x7f090024;
        public static final int miss_fajardose = 0x7f090025;
        public static final int mr_bedfort = 0x7f090026;
        public static final int nova_cut = 0x7f090027;
        public static final int nova_oval = 0x7f090028;
        public static final int oswald = 0x7f090029;
        public static final int pacifico = 0x7f09002a;
        public static final int passero_one = 0x7f09002b;
        public static final int peddana = 0x7f09002c;
        public static final int pt_sans = 0x7f09002d;
        public static final int raleway = 0x7f09002e;
        public static final int raleway_dots = 0x7f09002f;
        public static final int ranga = 0x7f090030;
        /**
         * Paired with "Roboto", the first entry FontRegistry inserts, so getIds()[0] returns this
         * value, 0x7f090031.
         */
        public static final int roboto_medium = 0x7f090031;
        public static final int roboto_slab = 0x7f090032;
        public static final int romanesco = 0x7f090033;
        public static final int ruge = 0x7f090034;
        public static final int sevillana = 0x7f090035;
        public static final int sirin_stencil = 0x7f090036;
        public static final int six_caps = 0x7f090037;
        public static final int slabo = 0x7f090038;
        public static final int smokum = 0x7f090039;
        public static final int snippet = 0x7f09003a;
        public static final int sofadi = 0x7f09003b;
        public static final int source_sans_pro = 0x7f09003c;
        public static final int spirax = 0x7f09003d;
        public static final int supermercado = 0x7f09003e;
        public static final int suravaram = 0x7f09003f;
        public static final int tenali_ramakrishna = 0x7f090040;
        public static final int trochut = 0x7f090041;
        public static final int ubuntu = 0x7f090042;
        public static final int unlock = 0x7f090043;
        /**
         * Last of the 69 values; each field here is put exactly once into FontRegistry's map, so
         * both hold the same number of fonts.
         */
        public static final int warnes = 0x7f090044;
    }

}
