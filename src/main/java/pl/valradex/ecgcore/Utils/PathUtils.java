package pl.valradex.ecgcore.Utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.model.PathSection;
import pl.valradex.ecgcore.model.Point;

public class PathUtils {
    /**
     * A character from this list starts a new section, so a path with a literal e such as 1e-5 is
     * not split there but is read as a number later.
     */
    private static Character[] COMMANDS = {'M', 'm', 'L', 'l', 'H', 'h', 'V', 'v', 'C', 'c', 'S', 's', 'Q', 'q', 'T', 't', 'A', 'a', 'Z', 'z'};

    private static Character[] COMMANDS_ABS = {'M', 'L', 'H', 'V', 'C', 'S', 'Q', 'T', 'A',};
    private static Character[] COMMANDS_REL = {'m', 'l', 'h', 'v', 'c', 's', 'q', 't', 'a',};

    /**
     * Splits the path by COMMANDS; each entries in the returning list should look like "m 1028.3143,775.5833" for example, and pair with another to form point (x,y)
     * @param path - the raw text of path from svg data
     */
    public static ArrayList<String> DividePath(String path) {
        ArrayList<String> stringPathArray = null;
        // check if string is not null
        if (!StringUtils.isEmptyOrNull(path)) {
            stringPathArray = new ArrayList<>();
            // we'll need it later
            StringBuilder builder = new StringBuilder();

            // we'll need to strip it so we get rid of tabs
            String normalizedPathString = path.replace("\t", "");

            // for each character in path
            for (int i = 0; i < normalizedPathString.length(); i++) {
                // if character is a command
                if (Arrays.asList(COMMANDS).contains(normalizedPathString.charAt(i))) {
                    // we add the one path section to array
                    if (builder.length() > 0) {
                        stringPathArray.add(builder.toString());
                    }
                    // repeat, to next command
                    builder.setLength(0);
                }

                builder.append(normalizedPathString.charAt(i));
            }

            // the last one remember to add
            if (builder.length() > 0) {
                stringPathArray.add(builder.toString());
            }
        }

        return stringPathArray;
    }

    /**
     * Creates all sections for path from a collection of string subsections; each entries in the returning list should look like "m 1028.3143,775.5833" for example
     * @param path - the list of path subsection as string
     */
    public static ArrayList<PathSection> CreateSVGPathSectionsFromStringSubsections(ArrayList<String> path){
        ArrayList<PathSection> pathSections = null;
        // if there is at least one path subsection
        if(path != null && path.size() > 0){
            pathSections = new ArrayList<>();
            // go through path
            for (String section:path) {
                if (section.charAt(0) != ' '){
                    // as PathSection constructor is demanded command and points..
                    //  so these are taken from current path command
                    pathSections.add(new PathSection(section.charAt(0), GetRawSingleSectionPoints(section)));
                }
            }
            // The walk keeps the current pen position; the first section only sets it when it is a
            // move.
            double lastXReal = 0;
            double lastYReal = 0;
            // start of the current subpath, where a close command returns the pen
            double startXReal = 0;
            double startYReal = 0;
            // if it's M or m, then starting position needs to be set
            if (pathSections.get(0).command == 'M' || pathSections.get(0).command == 'm') {
                // set the x and y to absolute
                lastXReal = pathSections.get(0).points.get(0).getX();
                lastYReal = pathSections.get(0).points.get(0).getY();
                startXReal = lastXReal;
                startYReal = lastYReal;
            }
            // Starts at 1 because section 0 gives the start point and is never made absolute, even
            // when it is a relative m.
            for(int i=1; i<pathSections.size(); i++){
                // if this is absolute command
                if(Arrays.asList(COMMANDS_ABS).contains(pathSections.get(i).command)){
                    // make execptions too, as they are different from rest <-> they don't look like other points, but only a number
                    if(pathSections.get(i).command == 'H'){
                        for(Point p : pathSections.get(i).points){
                            p.setY(p.getY() + lastYReal);
                        }
                    }
                    else if(pathSections.get(i).command == 'V'){
                        for(Point p : pathSections.get(i).points){
                            p.setX(p.getX() + lastXReal);
                        }
                    }

                    // now set them to the last one from the path
                    lastXReal = pathSections.get(i).points.get(pathSections.get(i).points.size()-1).getX();
                    lastYReal = pathSections.get(i).points.get(pathSections.get(i).points.size()-1).getY();
                }
                // if section points are relative
                else if(Arrays.asList(COMMANDS_REL).contains(pathSections.get(i).command)) {
                    // set them to absolute
                    int segmentSize = getRelativeSegmentSize(pathSections.get(i).command);
                    for (int j = 0; j < pathSections.get(i).points.size(); j++) {
                        Point p = pathSections.get(i).points.get(j);
                        // each segment starts from the end of the previous one
                        if (j > 0 && j % segmentSize == 0) {
                            lastXReal = pathSections.get(i).points.get(j - 1).getX();
                            lastYReal = pathSections.get(i).points.get(j - 1).getY();
                        }
                        p.setX(p.getX() + lastXReal);
                        p.setY(p.getY() + lastYReal);
                    }
                    // now set them to the last one from the path
                    lastXReal = pathSections.get(i).points.get(pathSections.get(i).points.size()-1).getX();
                    lastYReal = pathSections.get(i).points.get(pathSections.get(i).points.size()-1).getY();
                }
                // closing returns the pen to the start of the subpath
                else if(pathSections.get(i).command == 'Z' || pathSections.get(i).command == 'z') {
                    lastXReal = startXReal;
                    lastYReal = startYReal;
                }
                // a move starts a new subpath
                if(pathSections.get(i).command == 'M' || pathSections.get(i).command == 'm') {
                    startXReal = pathSections.get(i).points.get(0).getX();
                    startYReal = pathSections.get(i).points.get(0).getY();
                }
            }
        }
        return pathSections;
    }

    /**
     * Returns null for null or empty input and an empty list for z or Z. Splits on space, comma
     * and minus, and a minus also starts the next number, so "m10-5" gives (10,-5). An arc gives
     * one point per segment, its end point.
     */
    public static ArrayList<Point> GetRawSingleSectionPoints(String section){
        ArrayList<Point> sectionPoints = null;
        // if section is valid string
        if(!StringUtils.isEmptyOrNull(section)){
            // if there is close path, represented as z
            if(section.toLowerCase().startsWith("z")) {
                sectionPoints = new ArrayList<>();
            }else{
                // exclude the first character, it's command usually "m 122, 101"
                String substring = section.substring(1);
                // all the numbers from the subsection
                ArrayList<Double> xyNumbers = new ArrayList<>();

                StringBuilder sb = new StringBuilder();
                // find each number, and it's position
                for(int i=0; i<substring.length(); i++){
                    // separator - number/coordinates delimeter
                    if(substring.charAt(i) == ' ' || substring.charAt(i) == ',' || substring.charAt(i) == '-') {
                        // if we already have some "number" saved, than we need to parse that, and divide again
                        if (sb.length() > 0) {
                            xyNumbers.add(Double.parseDouble(sb.toString()));
                        }
                        sb.setLength(0);
                        // check if there weren't just minus sign
                        if(substring.charAt(i) == '-'){
                            // if yes, save this minus sign
                            sb.append(substring.charAt(i));
                        }
                    }
                    // if this is not separator, add it to stringbuilder
                    else {
                        sb.append(substring.charAt(i));
                    }
                }

                // if something was left
                if(sb.length() > 0) {
                    // if we already have some "number" saved, than we need to parse that, and divide again
                    xyNumbers.add(Double.parseDouble(sb.toString()));
                    // no need to clear the string builder
                }

                // initialize
                sectionPoints = new ArrayList<>();
                // if sections starts with h
                if(section.toLowerCase().startsWith("h")){
                    // horizontal commands have y to zero
                    for(int i=0; i<xyNumbers.size(); i++){
                        // The y of 0 is filled in later for H or offset for h.
                        sectionPoints.add(new Point(xyNumbers.get(i),0));
                    }
                }
                // if sections starts with v
                else if(section.toLowerCase().startsWith("v")){
                    // vertical commands have x to zero
                    for(int i=0; i<xyNumbers.size(); i++){
                        sectionPoints.add(new Point(0, xyNumbers.get(i)));
                    }
                }
                // if sections starts with a
                else if(section.toLowerCase().startsWith("a")){
                    // an arc takes seven numbers (rx ry rotation large-arc sweep x y); its end point (x,y) is kept
                    for(int i=6; i<xyNumbers.size(); i+=7){
                        sectionPoints.add(new Point(xyNumbers.get(i-1), xyNumbers.get(i)));
                    }
                }
                // else
                else {
                    // the number of numbers in the subsection(section starts with M, L, C,...) has to be multiplication of two
                    //  to form the points
                    if(xyNumbers.size()%2 != 0){
                        throw new IllegalArgumentException("Svg path section must contain even number of numbers, to form (x,y) pairs correctly.");
                    }
                    // adding each x,y combination to point
                    else{
                        for(int i=0; i<xyNumbers.size()-1; i+=2){
                            sectionPoints.add(new Point(xyNumbers.get(i), xyNumbers.get(i+1)));
                        }
                    }
                }
            }
        }

        return sectionPoints;
    }

    /**
     * Path initialization. Creates path sections from raw d= in path element in pixels. It's used for paths that are defined
     * using px instead of dp. Returned points are going to be in px.
     * @param path - The raw data in path slot (d=) from svg file.
     * */
    public static ArrayList<PathSection> GeneratePathSectionsFromRawPathPx(String path){
        // section by command - separator
        ArrayList<String> strPath = DividePath(path);
        // Coordinates stay in source pixels without scaling.
        return (strPath != null) ? CreateSVGPathSectionsFromStringSubsections(strPath) : null;
    }

    /**
     * Path initialization. Creates path sections from raw d= in path element in pixels, with every coordinate multiplied
     * by the given ratio.
     *
     * @param path - The raw data in path slot (d=) from svg file.
     * @param dpRatio - The ratio to calculate dp from px; 1.0 => px; 2.0 => dp made of two pixels
     * */
    public static ArrayList<PathSection> GeneratePathSectionsFromRawPathDp(String path, double dpRatio){
        // section by command - separator
        ArrayList<String> strPath = DividePath(path);
        ArrayList<PathSection> sections = null;
        if(strPath != null) {
            // density is read but not used in the scaling below.
            float density = MyApplication.getContext().getResources().getDisplayMetrics().density;
            // Relative sections are made absolute before scaling, so all points scale about the
            // origin.
            sections = CreateSVGPathSectionsFromStringSubsections(strPath);
            // go through the given path
            for (PathSection ps : sections) {
                for (Point p : ps.points) {
                    // get porporsion from dpRatio, by which the points coordinate will be multiplied
                    p.setX(p.getX() * dpRatio);
                    p.setY(p.getY() * dpRatio);
                }
            }
        }
        return sections;
    }

    /**
     * Returns null for null or empty input; the points come in path order and are the same
     * objects, not copies.
     */
    public static ArrayList<Point> getAllPathPoints(ArrayList<PathSection> pathSections){
        ArrayList<Point> shapePoints = null;
        if(pathSections != null && pathSections.size() > 0){
            shapePoints = new ArrayList<>();
            for(PathSection ps: pathSections){
                shapePoints.addAll(ps.points);
            }
        }
        return shapePoints;
    }

    /**
     * Mirrors control through end: control (2,3), end (5,5) gives (8,7).
     */
    public static Point FindReflection(Point control, Point end) {
        double refX = end.getX() + (end.getX() - control.getX());
        double refY = end.getY() + (end.getY() - control.getY());
        return new Point(refX, refY);
    }

    /**
     * Corners go clockwise from (x,y) in screen coordinates; any unparseable value yields null
     * after logging the error.
     */
    public static ArrayList<Point> makeRectangle(String x, String y, String width, String height){
        double rx, ry, rw, rh;
        ArrayList<Point> rectPoints = null;
        try {
            rx = Double.parseDouble(x);
            ry = Double.parseDouble(y);
            rw = Double.parseDouble(width);
            rh = Double.parseDouble(height);

            rectPoints = new ArrayList<>();
            // left top
            rectPoints.add(new Point(rx, ry));
            // right top
            rectPoints.add(new Point(rx + rw, ry));
            // right bottom
            rectPoints.add(new Point(rx + rw, ry + rh));
            // left bottom
            rectPoints.add(new Point(rx, ry + rh));
        }
        catch (NumberFormatException e){
            e.printStackTrace();
        }
        return rectPoints;

    }

    private static int getRelativeSegmentSize(char command) {
        switch (command) {
            case 'c': return 3;
            case 's': case 'q': return 2;
            default: return 1;
        }
    }

    private static float getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        return size.y;
    }
}
