/*
 * One path command character with the points that belong to it; the constructor replaces the
 * default empty list with the given one.
 */
package pl.valradex.ecgcore.model;

import java.util.ArrayList;

public class PathSection {
	public ArrayList<Point> points = new ArrayList<Point>();
	public char command;
    
    public PathSection(char command, ArrayList<Point> points)
    {
    	this.command = command;
    	this.points = points;
    }	

}
