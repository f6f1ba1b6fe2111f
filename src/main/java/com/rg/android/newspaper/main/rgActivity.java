package com.rg.android.newspaper.main;

/**
 * The older version's name for itself; the list adapters log under it.
 */
public class rgActivity {
}
