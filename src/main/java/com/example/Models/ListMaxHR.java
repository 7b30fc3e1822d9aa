package com.example.Models;

/**
 * The maximum heart rate of one reading in the statistics, bound to JSON as ListAvgHR is.
 */
public class ListMaxHR extends ListAvgHR {
}
