package com.velvedex.ncoweb.nova;

/**
 * The XML side of the Nova formats.
 */
public interface NCOWebXMLConstants
{
}
