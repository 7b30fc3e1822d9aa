package com.example.Models;

/**
 * The minimum heart rate of one reading in the statistics, bound to JSON as ListAvgHR is.
 */
public class ListMinHR extends ListAvgHR {
}
