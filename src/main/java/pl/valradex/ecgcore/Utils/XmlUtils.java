/*
 * Loads SVG files from the app assets and hands their shapes to a PathCanvas. drawSvgPicture turns
 * each path's d attribute into path sections paired with its tag, and readSvgClickableAreas turns
 * each rect into a clickable Area with its tag as id. Both run XPath queries through getNodeList
 * and pair the resulting attribute lists by position. Parser, XPath and I/O errors are printed and
 * the canvas setters are then skipped.
 */
package pl.valradex.ecgcore.Utils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.valradex.ecgcore.controls.PathCanvas;
import pl.valradex.ecgcore.model.Area;
import pl.valradex.ecgcore.model.PathSection;

public class XmlUtils {

    /**
     * The tag at index i is taken as belonging to the path at index i, so every path with a d
     * attribute needs a tag too; NodeList.item returns null past the end, and getNodeValue then
     * throws an exception that is not caught here.
     */
    public static void drawSvgPicture(String svgPath, PathCanvas pathCanvas, Context context) {
        ArrayList<String> tagList = new ArrayList<>();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {

            DocumentBuilder builder = factory.newDocumentBuilder();

            //Open the document
            Document document = builder.parse(context.getAssets().open(svgPath));

            // The // queries match path elements at any depth, in document order.
            NodeList svgPaths = getNodeList(document, "//path/@d");
            NodeList tags = getNodeList(document, "//path/@tag");
            ArrayList<ArrayList<PathSection>> bodyParts = new ArrayList<>();

            for(int i = 0; i < svgPaths.getLength(); i++)
            {
                bodyParts.add(PathUtils.GeneratePathSectionsFromRawPathPx(svgPaths.item(i).getNodeValue()));
                tagList.add(tags.item(i).getNodeValue());
            }
            // Sections and tags reach the canvas as two parallel lists of equal length.
            pathCanvas.setSvgContents(bodyParts);
            pathCanvas.setTags(tagList);
        }
        catch( ParserConfigurationException e ) {
            e.printStackTrace();
        }
        catch( SAXException e ) {
            e.printStackTrace();
        }
        catch( IOException e ) {
            e.printStackTrace();
        }
        catch( XPathExpressionException e) {
            e.printStackTrace();
        }



    }

    /**
     * The count comes from the x list; each rect needs x, y, width, height and tag, or the lists
     * go out of step and one index mixes values from different rects.
     */
    public static void readSvgClickableAreas(String svgPath, PathCanvas pathCanvas, Context context)
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {

            DocumentBuilder builder = factory.newDocumentBuilder();

            Document document = builder.parse(context.getAssets().open(svgPath));

            NodeList xList = getNodeList(document, "//rect/@x");
            NodeList yList = getNodeList(document, "//rect/@y");
            NodeList wList = getNodeList(document, "//rect/@width");
            NodeList hList = getNodeList(document, "//rect/@height");
            NodeList tags = getNodeList(document, "//rect/@tag");

            ArrayList<Area> clickableAreas = new ArrayList<>();

            Area a;
            for(int i = 0; i < xList.getLength(); i++)
            {
                // The attribute values are passed as raw strings for PathUtils.makeRectangle to
                // convert.
                a = new Area(PathUtils.makeRectangle(xList.item(i).getNodeValue(), yList.item(i).getNodeValue(), wList.item(i).getNodeValue(), hList.item(i).getNodeValue()));
                a.setId(tags.item(i).getNodeValue());

                clickableAreas.add(a);

            }

            pathCanvas.setClickableAreas(clickableAreas);
        }
        catch( ParserConfigurationException e ) {
            e.printStackTrace();
        }
        catch( SAXException e ) {
            e.printStackTrace();
        }
        catch( IOException e ) {
            e.printStackTrace();
        }
        catch( XPathExpressionException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds a new XPath for each call and returns every node the expression selects, as an empty
     * list when nothing matches.
     */
    public static NodeList getNodeList(Document document, String xPathExpression) throws XPathExpressionException {
        XPathFactory xpf = XPathFactory.newInstance();
        XPath xpath = xpf.newXPath();

        NodeList nodes = null;

        XPathExpression expression_x = xpath.compile(xPathExpression);
        nodes = (NodeList) expression_x.evaluate(document, XPathConstants.NODESET);

        return nodes;

    }
}
