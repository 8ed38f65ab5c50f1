package com.klg.jclass.table;

/**
 * Stand-in for the table component: the real one is a whole Swing table
 * and is not rebuilt here. NovaJCDataSource only keeps a reference to it.
 */
public class JCTable
{
}
