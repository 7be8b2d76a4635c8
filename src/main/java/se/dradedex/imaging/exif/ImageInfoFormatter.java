/*
 * Turns EXIF tag values from a parsed JPEG's metadata into more readable values. The constructor
 * keeps the Metadata and registers TagFormatter rules in a map keyed by tag type. format(tagType)
 * reads the raw value from the EXIF directory, looks up the rule for that tag and applies it. Date
 * rules use a DateFormat that must first be supplied through setDateFormat. Callers may add or
 * replace rules with put, and main is a separate command-line dump of all EXIF tags that does not
 * use the rules.
 */
package se.dradedex.imaging.exif;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.lang.Rational;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifDirectory;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Allows simple reformatting of EXIF tags in order to obtain a more
 * human readable result.
 *
 */
public class ImageInfoFormatter
{
    /**
     * Parsed metadata given to the constructor; format reads its EXIF directory afresh on every
     * call.
     */
    private Metadata info;
    /**
     * Maps the boxed tag type to its TagFormatter; put replaces any earlier entry for the same
     * tag, so later registrations override the defaults.
     */
    private HashMap ruleMap = new HashMap();

    /**
     * Output format for date tags; it starts null, so setDateFormat must be called before a date
     * tag whose value parses is formatted.
     */
    DateFormat dateFormat;
    protected TagFormatter dateFormatter =
    new TagFormatter()
    {
        public Object format(Object data)
        {
            // A value that matches none of the known date patterns comes back as its original
            // string instead of failing.
            String dateString = data.toString();
            Date d = parseExifDate(dateString);
            if (d != null)
                return dateFormat.format(d);
            else
                return dateString;
        }
    };

    public void setDateFormat(DateFormat df)
    {
        dateFormat = df;
    }

    public DateFormat getDateFormat()
    {
        return dateFormat;
    }

    public static Date parseExifDate(String exifDate)
    {
        // Patterns are tried in order and the first that parses wins, e.g. "2004:05:06 12:30"
        // fails the first pattern because the seconds are missing and then parses with the second;
        // a fresh parser per attempt keeps this static method free of shared formatter state, and
        // null means that no pattern matched.
        String[] patterns =
        new String[] {"yyyy:MM:dd HH:mm:ss", "yyyy:MM:dd HH:mm", "yyyy-MM-dd HH:mm:ss",
                      "yyyy-MM-dd HH:mm", "yyyyMMdd HHmmss", "yyyyMMdd HHmm"};
        for (int i = 0; i < patterns.length; i++)
        {
            try
            {
                DateFormat parser = new SimpleDateFormat(patterns[i]);
                return parser.parse(exifDate);
            }
            catch (ParseException ex)
            {
                // try the next pattern
            }
        }
        return null;
    }

    protected static TagFormatter meterFormatter =
        new TagFormatter()
    {
        public Object format(Object data)
        {
            // The value is expected to be a Rational, e.g. 35/10 gives 3.5 and so "3.5m".
            Rational distance = (Rational) data;
            return distance.floatValue() + "m";
        }
    };

    protected static TagFormatter millimeterFormatter =
        new TagFormatter()
    {
        public Object format(Object data)
        {
            Rational distance = (Rational) data;
            return distance.floatValue() + "mm";
        }
    };

    protected static TagFormatter floatFormatter =
        new TagFormatter()
    {
        public Object format(Object data)
        {
            Rational r = (Rational) data;
            // Returns a Float rather than a string, so the caller receives a number it can format
            // itself.
            return new Float(r.floatValue());
        }
    };

    protected static TagFormatter secondFormatter =
        new TagFormatter()
    {
        public Object format(Object data)
        {
            Rational normalisedTime;
            Rational time = (Rational) data;
            // Below one second the value is reduced to 1/n by integer division of the denominator
            // by the numerator, so 10/2500 becomes 1/250; otherwise it becomes a whole number of
            // seconds.
            if (time.getNumerator() < time.getDenominator())
                normalisedTime = new Rational(1, time.getDenominator() /
                                              time.getNumerator());
            else
                normalisedTime = new Rational(time.getNumerator() /
                                              time.getDenominator(), 1);

            // Only times under 0.3 s are shown as the reduced fraction, so 10/2500 prints as 1/250
            // with an s, while 1/2 prints as 0.5s.
            if (time.floatValue() < 0.3f)
                return normalisedTime.toString() + "s";
            else
                return time.floatValue() + "s";
        }
    };

    public ImageInfoFormatter(Metadata info)
    {
        this.info = info;

        // Default rules; one formatter instance is shared by every tag that needs the same
        // conversion, and put can replace any of them after construction.
        put(ExifDirectory.TAG_DATETIME_ORIGINAL, dateFormatter);
        put(ExifDirectory.TAG_DATETIME_DIGITIZED, dateFormatter);
        put(ExifDirectory.TAG_SUBJECT_DISTANCE, meterFormatter);
        put(ExifDirectory.TAG_MAX_APERTURE, floatFormatter);
        put(ExifDirectory.TAG_APERTURE, floatFormatter);
        put(ExifDirectory.TAG_EXPOSURE_TIME, secondFormatter);
        put(ExifDirectory.TAG_SHUTTER_SPEED, floatFormatter);
        put(ExifDirectory.TAG_FOCAL_LENGTH, millimeterFormatter);
        put(ExifDirectory.TAG_FNUMBER, floatFormatter);
        put(ExifDirectory.TAG_METERING_MODE,
            new TagFormatter()
            {
                public Object format(Object data)
                {
                    // Codes without a case fall through to their plain number as text.
                    switch (((Integer) data).intValue())
                    {
                        case 2:
                            return "Center-weighted averaging";
                        case 3:
                            return "Spot";
                        case 5:
                            return "Evaluative";
                        default:
                            return data.toString();
                    }
                }
            }
        );

        put(ExifDirectory.TAG_SENSING_METHOD,
            new TagFormatter()
            {
                public Object format(Object data)
                {
                    switch (((Integer) data).intValue())
                    {
                        case 0:
                            return "Undefined";
                        case 1:
                            return "MonochromeArea";
                        case 2:
                            return "OneChipColorArea";
                        case 3:
                            return "TwoChipColorArea";
                        case 4:
                            return "ThreeChipColorArea";
                        case 5:
                            return "ColorSequentialArea";
                        case 6:
                            return "MonochromeLinear";
                        case 7:
                            return "Trilinear";
                        case 8:
                            return "ColorSequentialLinear";
                        default:
                            return data.toString();
                    }
                }
            }
        );

        put(ExifDirectory.TAG_FOCAL_PLANE_X_RES, floatFormatter);
        put(ExifDirectory.TAG_FOCAL_PLANE_Y_RES, floatFormatter);

        put(ExifDirectory.TAG_FOCAL_PLANE_UNIT,
            new TagFormatter()
            {
                public Object format(Object data)
                {
                    switch (((Integer) data).intValue())
                    {
                        case 1:
                            return "None";
                        case 2:
                            return "Inch";
                        case 3:
                            return "Centimeter";
                        case 4:
                            return "Millimeter";
                        case 5:
                            return "Micrometer";
                        default:
                            return data.toString();
                    }
                }
            }
        );
    }

    public void put(int tagType, TagFormatter tf)
    {
        // Keys are boxed so that they match the lookup in format, which boxes the tag type the
        // same way.
        ruleMap.put(new Integer(tagType), tf);
    }

    /**
     * Retrieve the tag with the desired type and return a "more readable"
     * value.
     */
    public Object format(int tagType)
    throws MetadataException
    {
        // Takes the raw value from the EXIF directory; an absent tag yields an empty string, not
        // null.
        Directory dir = info.getDirectory(ExifDirectory.class);
        Object data = dir.getObject(tagType);
        if (data == null)
            return "";

        TagFormatter tf = (TagFormatter) ruleMap.get(new Integer(tagType));
        // Tags without a registered formatter are returned as read; raw bytes, such as the user
        // comment, as the library's description.
        if (tf == null)
            return data instanceof byte[] ? dir.getDescription(tagType) : data;
        else
            return tf.format(data);
    }

    public static void main(String[] args) throws Exception
    {
        // Exactly one argument, the JPEG path, is required; anything else prints usage and exits
        // with status 1.
        if (args.length != 1)
        {
            printUsage();
            System.exit(1);
        }

        String fileName = args[0];
        File file = new File(fileName);
        if (!file.exists() || !file.isFile() || !file.canRead())
        {
            System.out.println("Cannot read from the specified file");
            printUsage();
            System.exit(1);
        }

        System.out.println("Starting");
        // Lists each tag in the EXIF directory with the library's own description; the rules
        // registered in this class are not applied here.
        Metadata info = JpegMetadataReader.readMetadata(file);
        Directory directory = info.getDirectory(ExifDirectory.class);
        Iterator i = directory.getTagIterator();
        while (i.hasNext())
        {
            Tag tag = (Tag) i.next();
            System.out.println(tag.getDirectoryName() + " " + tag.getTagTypeHex() + " " + tag.getTagName() + " " + tag.getDescription());
        }
    }

    private static void printUsage()
    {
        System.out.println("Usage:");
        System.out.println("\tjava com.drew.imaging.exif.ExifExtractor <filename>");
        System.out.println("\tjava -jar exifExtractor.jar <filename>");
        System.out.println();
        System.out.println("\tDepending upon which distribution you have.");
    }
}
