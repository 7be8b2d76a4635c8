/*
 * Builds a static web album from a directory of images and other media files. For each directory
 * it writes index pages, optional slide pages, thumbnails and scaled JPEG copies, then recurses
 * into subdirectories. makeAlbum checks and parses the settings, counts files for progress
 * reporting, and calls makeAlbumForDirectory. That method first stores a variable map per file in
 * the shared fileVariables map, then renders the index pages from the skin's index.htt, and then
 * renders slides and images in makeThumbs. Templates are filled in two passes: plain $name
 * substitution through a Replacer, then element parsing through TemplateParser. Progress, per-file
 * errors and abort requests travel through the registered AlbumBeanListeners.
 */
package se.dradedex.jalbum;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifDirectory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.devlib.schmidt.imageinfo.ImageInfo;

import se.dradedex.imaging.exif.ImageInfoFormatter;
import se.dradedex.tags.Element;
import se.dradedex.tags.ElementException;
import se.dradedex.tags.Elements;
import se.dradedex.util.FileFilters;
import se.dradedex.util.IO;
import se.dradedex.util.ImageAndParam;
import se.dradedex.util.PrintSafeHashMap;
import se.dradedex.util.Replacer;

/**
* This bean generates a simple web album. 
* Supports thumbnails, slide show etc.
*/
public class AlbumBean implements Serializable, ImageObserver {

	public final static String PRODUCT_DISPLAY_VERSION="3.1";
	/**
	 * Published to templates as the generator variable.
	 */
	public final static String PRODUCT_INTERNAL_VERSION="3.1";
	/**
	 * The setters map any input onto one of these constant objects and store that object itself,
	 * which is what lets the rest of the class compare imageOrdering and imageLinking with ==.
	 */
	public final static String ORDER_BY_DATE="OrderByDate";
	public final static String ORDER_BY_NAME="OrderByName";
	public final static String LINK_ORIGINALS="LinkOriginals";
	public final static String LINK_ORIGINALS_VIA_SCALED="LinkOriginalsViaScaled";
	public final static String LINK_SCALED="LinkScaled";
	
	/**
	 * Subdirectories created inside each output directory; the names also serve as URL path
	 * segments in generated links.
	 */
	final static String THUMBS_DIR="thumbs";
	final static String SLIDES_DIR="slides";
	final static String GIFS_DIR="gifs";
	private final static String STYLE_PLAIN_FILE="Plain.css";
	private final static String STYLES_FILE="styles.css";
	private final static String MOVIE_FILE="movie.gif";
	private final static String FOLDER_FILE="folder.gif";
	private final static String DEFAULT_INDEX_PAGE_NAME="index";
	/**
	 * Replaces the closing head tag in index and slide pages, so a generator meta tag is inserted
	 * just before it.
	 */
	private final static String COPYRIGHT_TEXT=
		"<META NAME=\"Generator\" CONTENT=" +
		"\"JAlbum "+AlbumBean.PRODUCT_DISPLAY_VERSION+" by Alex Sample, Samplesoft, www.samplesoft.example/jalbum\">"+
		"\r\n</HEAD>";
	/**
	 * Used as the number of images per index page when rows is 0, giving one long page of up to
	 * 999 entries.
	 */
	private final static int MAX_ROWS=999;

	/**
	 * Default serialization only; albumBeanListeners is transient, so registered listeners are not
	 * saved with the settings.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException{
		oos.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException{
		ois.defaultReadObject();
	}

  	/**
  	 * Static, so it is shared by every bean in the JVM and passed to templates as application;
  	 * values put there in one run are still present in later runs.
  	 */
  	protected final static Map application=new PrintSafeHashMap();

	protected final static Component component = new Component(){}; // A component so that we can use java.awt.MediaTracker

	/**
	 * Used by scaleToFit to wait for scaled images; every scaling call uses ID 0 on this one
	 * static tracker.
	 */
	protected final static MediaTracker tracker=new MediaTracker(component);

	/*
	 * The root directory for the image album (this directory & all subdirectories will be indexed)
	 */
	private String directory;
	/**
	 * Handed to templates as album; makeAlbum replaces it with a new map at the start of each run.
	 */
	private Map album;
	/**
	 * Maps each File (image, other media file or directory) to its template variables. It is
	 * shared across all directories of one run, so neighbours, slides and child directories can
	 * reach each other's maps.
	 */
	private Map fileVariables;
	/**
	 * processedFiles grows by one per file in makeThumbs, while totalFiles is set once per run by
	 * countFiles; both feed the progress events.
	 */
	private int processedFiles;
	private int totalFiles;
	/*
	 * What size should the thumbnails have?
	 */
	private String thumbSize="120x120";
	/*
	 * What size should the images in the slides have?
	 */
	private String imageSize="800x600";
	/*
	 * Parsed from thumbSize by makeAlbum
	 */
	private Dimension thumbDim;
	/*
	 * Parsed from imageSize by makeAlbum
	 */
	private Dimension imageDim;
	/*
	 * How many columns should each index page have?
	 */
	private int cols=6;
	/*
	 * How many rows should each index page have?
	 */
	private int rows=30;
	/*
	 * What JPEG quality should the thumbnails/slide images have?
	 */
	private int qualityPercent=70;
	/**
	 * signals if slide show area will be generated to display images
	 */
	private boolean slides=true;

	/**
	 * AlbumBeanListeners
	 */
	private transient Vector albumBeanListeners;
	/**
	 * Format of the dates printed on index/slide/album
	 */
	private String dateFormat="";

	/* If true, maximum quality scaling algorithms will be used, otherwise
	 * fast scaling is used
	 */
	private boolean highQualityScaling=false;
	/**
	 * If this flag is set, subdirectories will be part of the album.
	 */
	private boolean subdirs=true;

	/**
	 * If this flag is set, only new/modified images will be processed  
	 */
	private boolean appendImages=false;
	/**
	 * Style file
	 */
	private String style=STYLE_PLAIN_FILE;
	/**
	 * DateFormat formatter based on dateFormat
	 */
	private DateFormat df;
	/**
	 * The slides directory under the current directory
	 */
	private File slidesDir;
	/*
	 * The filename for index pages is derived from this
	 */
	private String indexPageName=DEFAULT_INDEX_PAGE_NAME;

	/**
	 * The frameset file name 
	 */
	private String framesetPageName; 

	/**
	 * When false, encode returns names unchanged in generated links.
	 */
	private boolean urlEncode=true;
	private String imageOrdering=ORDER_BY_DATE;
	private boolean metaData=true;
	private boolean sameDirectory=false;
	/**
	 * A relative value is resolved against the source directory by makeAlbum.
	 */
	private String outputDirectory;
	private String imageLinking=LINK_SCALED;
	/**
	 * When set and the output differs from the source, makeThumbs copies each original into the
	 * output directory, and links then point at the copy.
	 */
	private boolean copyOriginals;
	private String skin="standard";
	/**
	 * Appended to index, frameset and slide page names.
	 */
	private String pageExtension=".html";
	/**
	 * When set, subdirectories appear as folder entries on the index pages.
	 */
	private boolean includeDirectories=true;
	/**
	 * Additional user variables available to the index and slide pages
	 */
	private Map userVariables=new PrintSafeHashMap();
	
	/**
	 * True if frames version should be generated
	 */
	private boolean frames;
	private String ftpServer;
	private String ftpUser;
	private String ftpPassword;
	private String remoteDirectory;
	private boolean savePassword=true;
	private boolean passiveMode=true;
	private boolean alwaysUploadPages=true;
	/**
	 * Passed to both file comparators to flip the sort direction.
	 */
	private boolean reverseOrder;
	
	public void setDirectory(String newDirectory){
		directory=newDirectory;
	}

	public String getDirectory(){
		return directory;
	}

	public void setThumbSize(String newThumbSize){
		thumbSize=newThumbSize;
	}

	public String getThumbSize(){
		return thumbSize;
	}

	public void setImageSize(String newImageSize){
		imageSize=newImageSize;
	}

	public String getImageSize(){
		return imageSize;
	}

	public void setCols(int newCols){
		cols=newCols;
	}

	public int getCols(){
		return cols;
	}
	
	public void setQualityPercent(int newQualityPercent){
		qualityPercent=newQualityPercent;
	}

	public int getQualityPercent(){
		return qualityPercent;
	}
	
	public void setSlides(boolean newSlides){
		slides=newSlides;
	}
	
	public boolean isSlides(){
		return slides;
	}
	
	/**
	 * Sets the format string by which dates will be formatted
	 * by JAlbum.
	 * 
	 * @param newDateFormat A java.text.SimpleDateFormat pattern
	 */
	public void setDateFormat(String newDateFormat){
		dateFormat=newDateFormat;
	}
	
	public String getDateFormat(){
		return dateFormat;
	}

	/**
	 * Substitutes $name variables first and parses elements second, so element markup can already
	 * contain substituted values. Null and Map values are skipped by the substitution pass (see
	 * fillReplacer) and are reachable only through the parser, which gets the whole map.
	 */
	public static void processTemplateFile(File source, File dest, Map vars) throws ElementException, IOException{
		String data=IO.readTextFile(source);
		Replacer replacer=fillReplacer(new Replacer(), vars);
		data=replacer.replace(data);
		TemplateParser parser=new TemplateParser(vars);
		data=parser.parseElements(data);
		IO.writeTextFile(data,dest);
	}

	private void makeAlbumForDirectory(File dir, File outputDir, int level) throws ElementException, OperationAbortedException, IOException, ParameterException{
		// Lists only media files; a null result means dir could not be listed as a directory.
		File[] files=dir.listFiles(new MediaFileFilter());
		if (files==null)
			throw new ParameterException("Directory does not point to a valid directory");
		outputDir.mkdirs();
		File gifsDir=new File(outputDir,GIFS_DIR);
		gifsDir.mkdir();
		// Supplies the folder and movie icons that addImageLinks refers to by relative path.
		IO.copyDirectoryContent("skins/"+skin+"/"+GIFS_DIR, gifsDir, true);
		// The same comparator sorts both arrays, so images keep the same relative order on the
		// index pages and in slide navigation.
		Comparator fileComparator=imageOrdering==ORDER_BY_DATE?(Comparator)new FileDateComparator(reverseOrder):new FileNameComparator(reverseOrder);
		Arrays.sort(files,fileComparator);
		File[] filesDirs=files;
		// The extra listing with directories is needed both to show folders on the index pages and
		// to drive the recursion below.
		if (subdirs||includeDirectories){
			filesDirs=dir.listFiles(new MediaOrDirectoryFileFilter(outputDir));
			Arrays.sort(filesDirs,fileComparator);
		}
		AlbumBeanEvent eventObject = new AlbumBeanEvent(this, dir, "Reading image metadata...", 0, files.length, processedFiles, totalFiles);
		fireImageProcessingStarted(eventObject);
		// Variables must exist before index pages are built, because makeIndexPages reads
		// fileVariables for every entry. Files that failed are removed from both arrays, so they
		// get no index entry, slide or thumbnail.
		Collection /* File */ errorFiles=registerVariables(filesDirs, outputDir);
		filesDirs=excludeErrorFiles(filesDirs, errorFiles);
		files=excludeErrorFiles(files, errorFiles);
		makeIndexPages(outputDir, includeDirectories?filesDirs:files, level);
		// The slides directory is also needed without slide pages whenever scaled copies are
		// written, which is the case for every linking mode except LINK_ORIGINALS.
		if (slides||imageLinking!=LINK_ORIGINALS){
			slidesDir=new File(outputDir, SLIDES_DIR);
			slidesDir.mkdir();
		}
		// This call must come after makeIndexPages: with slides on, makeThumbs overwrites each
		// file's path variables with slide-relative ones, and the index pages have already been
		// written with index-relative paths.
		makeThumbs(outputDir, files);
		// Recursion comes last; each child call reassigns the slidesDir field, so nothing for this
		// directory may use slidesDir after this loop.
		if (subdirs)
			for (int i=0;i<filesDirs.length;i++)
				if (filesDirs[i].isDirectory())
					makeAlbumForDirectory(filesDirs[i], new File(outputDir, filesDirs[i].getName()), level+1);
	}
	
	/**
	 * Keeps the order of files and drops every element equal by File.equals to one in errorFiles.
	 * When nothing failed, the same array is returned without copying.
	 */
	private File[] excludeErrorFiles(File[] files, Collection errorFiles){
		if (errorFiles.size()==0)
			return files;
		LinkedList /* File */ files2=new LinkedList();
		for (int i=0;i<files.length;i++)
			files2.addLast(files[i]);
		files2.removeAll(errorFiles);
		files=new File[files2.size()];
		Iterator it=files2.iterator();
		for (int i=0;it.hasNext();i++)
			files[i]=(File)it.next();
		return files;
	}
	
	/**
	 * Reads only the image header through ImageInfo to get the format, size and comments. The
	 * stream is closed even when the check fails, and an unrecognised format becomes an
	 * IOException, which the array version of registerVariables records as an error file.
	 */
	ImageInfo getImageInfo(File file) throws IOException{
		ImageInfo ii=new ImageInfo();
		FileInputStream fis=new FileInputStream(file);
		try{
			ii.setCollectComments(true);
			ii.setInput(fis);
			if (!ii.check())
				throw new IOException("Unsupported image file format for "+file.getName());
		}finally{
			fis.close();
		}
		return ii;
	}

	/**
	 * When the album goes to another directory and originals are not copied, the link leads back
	 * to the source file. Otherwise the original sits beside the index pages, so the bare encoded
	 * name works, prefixed with ../ from a slide: a.jpg seen from a slide gives ../a.jpg.
	 */
	private String	getOriginalPath(File file, File fromDir, boolean inSlides){
		String fromSlides=inSlides?"../":"";
		String path;
		if (!outputDirectory.equals(directory)&&!copyOriginals)
			path=attemptRelativePath(file, fromDir);
		else
			path=fromSlides+encode(file.getName());
		return path;
	}
	
	/**
	 * If IO.relativePath still returns an absolute path, a file: URL is produced instead of a
	 * relative link.
	 */
	private String attemptRelativePath(File file, File fromDir){
		String rel=IO.relativePath(file, fromDir);
		File relativeFile=new File(rel);
		if (relativeFile.isAbsolute()){
			return "file:"+rel;
		}else{
			return encode(rel);
		}
	}

	/**
	 * Fills thumbPath, imagePath and closeupPath, plus iconPath or originalPath when they apply,
	 * relative either to the index directory or to the slides directory (inSlides). Returns the
	 * file whose dimensions describe the entry: the skin icon for folders and non-image media, and
	 * the file itself for images.
	 */
	private File addImageLinks(File file, Map vars, File fromDir, boolean inSlides){
		String toSlides=inSlides?"":SLIDES_DIR+"/";
		String fromSlides=inSlides?"../":"";
		File representationFile;

		String fileName=file.getName();
		// The label is the name up to its last dot, so beach.day.jpg gives beach.day.
		String label=fileName.indexOf('.')!=-1?fileName.substring(0, fileName.lastIndexOf('.')):fileName;
		String thumbPath, imagePath, closeupPath=null, originalPath=null, iconPath=null;
		if (file.isDirectory()){
			// A folder links to its own album page: the frameset name during a frames run,
			// otherwise the index page name.
			closeupPath=fromSlides+encode(file.getName())+"/"+getJAlbumWeb();
			thumbPath=iconPath=imagePath=fromSlides+GIFS_DIR+'/'+FOLDER_FILE;
			representationFile=new File("skins/"+skin+"/"+GIFS_DIR+'/'+FOLDER_FILE);
		}else if (!isImage(file)){
			// Non-image media has no thumbnail; it shows the movie icon and links straight to the
			// file.
			closeupPath=originalPath=getOriginalPath(file, fromDir, inSlides);
			thumbPath=iconPath=imagePath=fromSlides+GIFS_DIR+"/"+MOVIE_FILE;
			representationFile=new File("skins/"+skin+"/"+GIFS_DIR+"/"+MOVIE_FILE);
		}else{
			// Example with LINK_SCALED, slides on, inSlides false and IMG_1.png: thumbPath
			// thumbs/IMG_1.jpg, imagePath slides/IMG_1.jpg, closeupPath slides/IMG_1.html.
			thumbPath=fromSlides+THUMBS_DIR+"/"+encode(jpegName(fileName));
			representationFile=file;
			if (slides||imageLinking==LINK_ORIGINALS_VIA_SCALED)
				closeupPath=toSlides+encode(label)+pageExtension;
			if (imageLinking==LINK_ORIGINALS){
				imagePath=getOriginalPath(file, fromDir, inSlides);
				if (!slides)
					closeupPath=imagePath;
			}else if (imageLinking==LINK_ORIGINALS_VIA_SCALED){
				imagePath=toSlides+encode(jpegName(fileName));
				originalPath=getOriginalPath(file, fromDir, inSlides);
			}else{ //LINK_SCALED
				imagePath=toSlides+encode(jpegName(fileName));
				if (!slides)
					closeupPath=toSlides+encode(jpegName(fileName));
			}
		}
		vars.put("thumbPath", thumbPath);
		if (iconPath!=null)
			vars.put("iconPath", iconPath);
		vars.put("closeupPath", closeupPath);
		vars.put("imagePath", imagePath);
		if (originalPath!=null)
			vars.put("originalPath", originalPath);
		return representationFile;
	}

	/**
	 * Requires imageDim, thumbDim and df, which only makeAlbum sets, so this must not be called
	 * before a run has started.
	 */
	private void addConstants(Map vars){
		vars.put("generator", "JAlbum "+PRODUCT_INTERNAL_VERSION);
		vars.put("styleFile", STYLES_FILE);
		vars.put("skin", skin);
		if (style!=null)
			vars.put("style", style);
		vars.put("maxImageWidth", new Integer(imageDim.width));
		vars.put("maxImageHeight", new Integer(imageDim.height));
		vars.put("maxThumbWidth", new Integer(thumbDim.width));
		vars.put("maxThumbHeight", new Integer(thumbDim.height));
		vars.put("rows", new Integer(rows));
		vars.put("cols", new Integer(cols));
		// Exposes the bean itself, so templates can read its properties.
		vars.put("engine", this);
		vars.put("window", JAlbum.comp);
		vars.put("album", album);
		vars.put("application", application);
		vars.put("programDirectory", new File("").getAbsoluteFile());
		vars.put("skinDirectory", new File("skins/"+skin));
		vars.put("currentDate", df.format(new Date()));
		vars.put("totalAlbumImages", new Integer(totalFiles));
	}
	
	private void registerVariables(File file, File outputDir) throws IOException{
		Map vars=new PrintSafeHashMap();
		// The map is stored before anything can fail, so a file that throws later still has a
		// partial entry; the caller excludes such files from rendering.
		fileVariables.put(file, vars);
		
		String fileName=file.getName();
		vars.put("fileName", fileName);
		vars.put("fileDate", df.format(new Date(file.lastModified())));
		String label=fileName.indexOf('.')!=-1?fileName.substring(0, fileName.lastIndexOf('.')):fileName;
		vars.put("label", label);
		if (!file.isDirectory())
			vars.put("fileSize", new Long(file.length()));
		// Metadata is read only for supported image files when metaData is on; metadata parse
		// errors are ignored, so the file is still processed without EXIF variables.
		if (isImage(file)&&metaData){
			try{
				Metadata imageInfo=JpegMetadataReader.readMetadata(file);
				if (imageInfo!=null)
					addImageInfo(imageInfo, vars);
			}catch(MetadataException ex){
			}catch(JpegProcessingException ex){}
		}
		// Paths here are relative to the index directory; makeThumbs later recomputes them
		// relative to the slides directory.
		File representationFile=addImageLinks(file, vars, outputDir, false);
		ImageInfo ii=getImageInfo(representationFile);
		int originalWidth=ii.getWidth();
		int originalHeight=ii.getHeight();
		// Multiple header comments are joined with commas, for example a and b give "a, b". A
		// non-empty result replaces any EXIF comment set by addImageInfo above.
		String comment="";
		int ncomm=ii.getNumberOfComments();
		for (int i=0;i<ncomm;i++){
			if (i>0)
				comment+=", ";
			comment+=ii.getComment(i);				
		}
		if (comment.length()>0)
			vars.put("comment", comment);
		vars.put("formatName", ii.getFormatName());
		vars.put("originalWidth", new Integer(originalWidth));
		vars.put("originalHeight", new Integer(originalHeight));
		// With LINK_ORIGINALS no scaled copy exists, so the displayed size is the original size;
		// otherwise it is the size the scaled copy will have.
		if (imageLinking!=LINK_ORIGINALS){
			Dimension imageDim=calcDimension(originalWidth, originalHeight, this.imageDim);
			vars.put("imageWidth", new Integer(imageDim.width));
			vars.put("imageHeight", new Integer(imageDim.height));
		}else{
			vars.put("imageWidth", new Integer(originalWidth));
			vars.put("imageHeight", new Integer(originalHeight));
		}
		Dimension thumbDim=calcDimension(originalWidth, originalHeight, this.thumbDim);
		vars.put("thumbWidth", new Integer(thumbDim.width));
		vars.put("thumbHeight", new Integer(thumbDim.height));
	}
	
	/*
	 * Registers variables for the specified files and returns the files that failed to be registered
	 */
	private Collection /* File */ registerVariables(File[] files, File outputDir){
		LinkedList /* File */ errorFiles=new LinkedList();
		for (int i=0;i<files.length;i++){
			try{
				registerVariables(files[i], outputDir);
			}catch(Exception ex){ // For corrupt images and other kinds of unprocessable files 
				errorFiles.add(files[i]);
				// Listeners hear about each failure, and the loop continues with the next file.
				fireErrorOccured(ex, files[i]);
			}
		}
		return errorFiles;
	}
	
	/**
	 * Counts every non-directory entry and recurses only when subdirs is set; the result is
	 * totalFiles for progress events. An unlistable directory counts as 0.
	 */
	int countFiles(File dir){
		int counter=0;
		File[] filesDirs=dir.listFiles(new MediaOrDirectoryFileFilter(new File(getOutputDirectory())));
		if (filesDirs==null)
			return 0;
		for (int i=0;i<filesDirs.length;i++){
			if (filesDirs[i].isDirectory()){
				if (subdirs)
					counter+=countFiles(filesDirs[i]);
			}else{
				counter++;
			}
		}
		return counter;
	}

	/**
	 * This does all the work: creates thumbnails, slides and album HTML pages in the specified directory
	 */
	public void makeAlbum() throws ElementException, OperationAbortedException, IOException, ParameterException{
		assert_(directory!=null, "Missing directory");
		// With sameDirectory set, the outputDirectory field is overwritten with the source
		// directory and keeps that value after the run.
		if (!sameDirectory)
			assert_(outputDirectory!=null, "Missing output directory");
		else
			outputDirectory=directory;
		assert_(thumbSize!=null, "Missing thumbSize");
		assert_(imageSize!=null, "Missing imageSize");
		// Parsed here so that addConstants, calcDimension and scaleToFit have bounding boxes for
		// the whole run.
		thumbDim=parseSize(thumbSize);
		imageDim=parseSize(imageSize);
		File dir=new File(directory);
		if (!dir.isDirectory())
			throw new IOException("Specified image directory is not a directory");
		File outputDir=new File(outputDirectory);
		// A relative output directory is resolved against the source directory, so album under
		// /photos becomes /photos/album.
		if (!outputDir.isAbsolute())
			outputDir=new File(dir, outputDirectory);
		// Counters and maps are reset so a second run on the same bean starts clean.
		processedFiles=0;
		totalFiles=countFiles(dir);
		fileVariables=new PrintSafeHashMap();
		album=new PrintSafeHashMap();
		// An empty or null pattern falls back to the default-locale SimpleDateFormat.
		if (dateFormat!=null&&!dateFormat.equals(""))
			df=new SimpleDateFormat(dateFormat);
		else
			df=new SimpleDateFormat();
		// This goes through the setter, so slides stays on after the run.
		if (imageLinking==LINK_ORIGINALS_VIA_SCALED)
			setSlides(true); // slides are necessary for navigation if you're viewing only scaled images
		try{
			File framesetFile=new File("skins/"+skin+"/frameset.htt");
			// During a frames run, the plain index name goes to the frameset and the index pages
			// get a -frame suffix: index gives index.html for the frameset and index-frame.html,
			// index-frame2.html and so on for the pages.
			if (framesetFile.exists()){
				frames=true;
				framesetPageName=indexPageName;
				indexPageName+="-frame";
			}
			makeAlbumForDirectory(dir, outputDir, 0);
		}finally{
			// The finally block restores indexPageName and clears framesetPageName even when the
			// run fails, so the bean's settings are unchanged afterwards.
			if (frames){
				frames=false;
				indexPageName=framesetPageName;
				framesetPageName=null;
			}
		}
		dir=null;
		System.gc();
	}
	
	/**
	 * Stops receiving updates once the whole image is available.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height){
		// Returning false once ALLBITS is set tells AWT that no further updates are needed for
		// this image.
		if((infoflags & ALLBITS) != 0){
				return false;
		}
		return true;
	}
	
	private void makeIndexPages(File dir, File[] files, int level) throws ElementException, IOException{
		// Example: 6 cols and 30 rows give 180 images per page; 400 files then give ceil(400/180)
		// = 3 pages.
		int imagesPerIndex=rows*cols;
		if (rows==0)
			imagesPerIndex=MAX_ROWS;
		int totalIndexes=(int)Math.ceil(((double)files.length)/(imagesPerIndex));

		// An empty directory gets no index page, stylesheet or frameset.
		if (files.length==0)
			return;
		
		Map dirVars=new PrintSafeHashMap();
		addConstants(dirVars);
		dirVars.put("title", dir.getName());
		// The parent of the first entry is the source directory being rendered.
		dirVars.put("imageDirectory", files[0].getParentFile());
		dirVars.put("outputDirectory", dir);
		dirVars.put("firstIndexPage", encode(getIndexName(0)));
		dirVars.put("lastIndexPage", encode(getIndexName(totalIndexes-1)));
		dirVars.put("files", files);
		dirVars.put("fileVariables", fileVariables);
		dirVars.put("currentDate", df.format(new Date()));

		// The parent's map holds indexPage only when the parent level put this directory on its
		// index pages. Under frames, or without it, the link falls back to whatever index file
		// exists in the parent directory.
		Map parentVars=(Map)fileVariables.get(files[0].getParentFile());
		if (parentVars!=null&&parentVars.get("indexPage")!=null&&!frames)
			dirVars.put("parentIndexPage","../"+parentVars.get("indexPage"));
		else {
			String parentWeb=getExistingWeb(dir.getParentFile());
			if (parentWeb!=null)
				dirVars.put("parentIndexPage","../"+parentWeb);
		}
		// User variables are applied last, so a user key with the same name as a built-in variable
		// wins.
		dirVars.putAll(userVariables);
		File styleFile=new File("skins/"+skin+"/styles/"+style);
		// The chosen stylesheet is itself run through the template passes and written as
		// styles.css in each output directory.
		if (style!=null&&styleFile.exists())
			processTemplateFile(styleFile, new File(dir,STYLES_FILE), dirVars);
		
		File framesetFile=new File("skins/"+skin+"/frameset.htt");
		if (framesetFile.exists())
			processTemplateFile(framesetFile,
				new File(dir,framesetPageName+pageExtension), dirVars);
		
		for (int indexNum=0;indexNum<totalIndexes;indexNum++){
			Map globals=new PrintSafeHashMap(dirVars);
			globals.put("indexPage", encode(getIndexName(indexNum)));
			// Continuing the example, page 3 holds min(180, 400 - 360) = 40 images, and
			// currentRows is ceil(40/6) = 7.
			int indexImageCount=Math.min(imagesPerIndex, files.length-(indexNum)*imagesPerIndex);
			globals.put("indexImageCount", new Integer(indexImageCount));
			globals.put("currentRows", new Integer((int)Math.ceil((double)indexImageCount/cols)));
			if (totalIndexes>1){
				globals.put("indexNum", new Integer(indexNum+1));
				globals.put("totalIndexes", new Integer(totalIndexes));
				if (indexNum>0)
					globals.put("previousIndexPage", encode(getIndexName(indexNum-1)));
				if (indexNum<totalIndexes-1)
					globals.put("nextIndexPage", encode(getIndexName(indexNum+1)));
			}
			if (userVariables!=null)
				globals.putAll(userVariables);
			
			Replacer replacer=fillReplacer(new Replacer(),globals);
			replacer.add("</HEAD>", COPYRIGHT_TEXT);

			String template=IO.readTextFile("skins/"+skin+"/index.htt");
			template=replacer.replace(template);
			
			StringBuffer buf=new StringBuffer();
			// The index template must wrap a ja:coliterator inside a ja:rowiterator. The text
			// before and after the row element is written once per page, and the text before and
			// after the column element opens and closes each row.
			Element rowsElement=Elements.getElementByName("ja:rowiterator", template);
			if (rowsElement==null)
				throw new ElementException("No ja:rowiterator element in index page");
			TemplateParser parser=new TemplateParser(globals);
			parser.parseElements(rowsElement.getPreElement(), buf);
			Element colsElement=Elements.getElementByName("ja:coliterator", rowsElement.getContent());
			if (colsElement==null)
				throw new ElementException("No ja:coliterator element within ja:rowiterator element in index page");
			String beginRow=parser.parseElements(colsElement.getPreElement());
			String endRow=parser.parseElements(colsElement.getPostElement());

			// i counts across all pages, so imageNum and the previous and next neighbours are
			// album-wide.
			for (int i=indexNum*imagesPerIndex;i<files.length&&i<imagesPerIndex*(indexNum+1);i++){
				Map locals=(Map)fileVariables.get(files[i]);
				locals.put("imageNum", new Integer(i+1));
				locals.put("current", fileVariables.get(files[i]));
				if (i>0)
					locals.put("previous", fileVariables.get(files[i-1]));
				if (i<files.length-1)
					locals.put("next", fileVariables.get(files[i+1]));
				// Writing globals into the stored map leaves indexPage and the page variables on
				// each file's entry, which is where a child directory later finds its parent's
				// indexPage.
				locals.putAll(globals);
				if (userVariables!=null)
					locals.putAll(userVariables);
				parser.putAll(locals);
				replacer=fillReplacer(new Replacer(),locals);
				// With rows greater than 0, imagesPerIndex is a multiple of cols, so each page's
				// first image opens a row; later row openings close the previous row first.
				if (i%cols==0){
					if (i>indexNum*imagesPerIndex)
						buf.append(endRow);
					buf.append(beginRow);
				}
				parser.parseElements(replacer.replace(colsElement.getContent()), buf);
				// Removing every local key also removes the global keys, since locals contains
				// them, so the globals are put back after the loop before the trailing part is
				// parsed.
				parser.removeAll(locals.keySet());
			}
			buf.append(endRow);
			parser.putAll(globals);
			parser.parseElements(rowsElement.getPostElement(), buf);
			String indexContent=buf.toString();
			IO.writeTextFile(indexContent, new File(dir,getIndexName(indexNum)));
		}
	}
	
	/**
	 * Adds a $key to value mapping for each entry, for example fileName a.jpg becomes $fileName to
	 * a.jpg. Null values are skipped, and so are Map values, which only the parser can use.
	 */
	static Replacer fillReplacer(Replacer replacer, Map variables){
		Map.Entry e;
		for (Iterator it=variables.entrySet().iterator();it.hasNext();){
			e=(Map.Entry)it.next();
			if (e.getValue()!=null&&!(e.getValue() instanceof Map))
				replacer.add("$"+(String)e.getKey(), e.getValue().toString());
		}
		return replacer;
	}
	
	/**
	 * During a frames run this returns the frameset page, so folder links open the framed view.
	 */
	private String getJAlbumWeb(){
		return framesetPageName!=null?framesetPageName+pageExtension:indexPageName+pageExtension;
	}
	
	/**
	 * Tries the album's own page first, then common index file names, and returns the first that
	 * exists in dir, or null if none does.
	 */
	private String getExistingWeb(File dir){
		String indexFiles[]={getJAlbumWeb(), "index.htm","index.html","index.jsp","index.asp","index.php3"}; 
		for (int i=0;i<indexFiles.length;i++){
			File test=new File(dir, indexFiles[i]);
			if (test.exists())
				return indexFiles[i];
		}
		return null;
	}
	
	/**
	 * Non-JPEG names get a .jpg extension because every scaled copy and thumbnail is saved as
	 * JPEG: pic.PNG becomes pic.jpg, while pic.JPEG and pic stay unchanged.
	 */
	public static String jpegName(String name){
		int dotIndex=name.lastIndexOf('.');
		if (dotIndex==-1)
			return name;
		String ext=name.substring(dotIndex+1).toLowerCase();
		if (ext.equals("jpg")||ext.equals("jpeg"))
			return name;		
		return name.substring(0, dotIndex)+".jpg";
	}
	
	/**
	 * Writes the slide pages, copies originals and produces the scaled copies and thumbnails for
	 * one directory, firing started and finished events per image and checking for an abort after
	 * each.
	 */
	private void makeThumbs(File dir, File[] files) throws ElementException, OperationAbortedException, IOException{
		File thumbsDir=new File(dir, THUMBS_DIR);
		thumbsDir.mkdir();
		
		// If we're producing slides then we have to fill in all variables now...
		if (slides){
			for (int i=0;i<files.length;i++){
				Map locals=(Map)fileVariables.get(files[i]);
				
				// Paths are recomputed relative to the slides directory, overwriting the
				// index-relative ones that have already been used.
				addImageLinks(files[i], locals, new File(dir, SLIDES_DIR), true);
		
				locals.put("files", files);
				if (i>0)
					locals.put("previous", fileVariables.get(files[i-1]));
				if (i<files.length-1)
					locals.put("next", fileVariables.get(files[i+1]));
				locals.put("imageNum", new Integer(i+1));
				locals.put("totalImages", new Integer(files.length));
				if (i>0)
					locals.put("previousPage", encode(getSlideName(files[i-1])));
				locals.put("currentPage", encode(getSlideName(files[i])));
				if (i<files.length-1)
					locals.put("nextPage", encode(getSlideName(files[i+1])));
				locals.put("firstPage", encode(getSlideName(files[0])));
				locals.put("lastPage", encode(getSlideName(files[files.length-1])));
				if (userVariables!=null)
					locals.putAll(userVariables);
			}
		}
		for (int i=0;i<files.length;i++){
			if (!outputDirectory.equals(directory)&&copyOriginals)
				IO.copyFile(files[i].getAbsolutePath(), dir, !appendImages);
			// A slide page is written for every file, including non-image media, before any image
			// work is done for it.
			if (slides)
				makeSlide(files, i);
			if (isImage(files[i])){
				// Event positions are 1-based, both within the directory and across the whole
				// album.
				AlbumBeanEvent eventObject = new AlbumBeanEvent(this, dir, files[i].getName(), i+1, files.length, processedFiles + 1, totalFiles);
				fireImageProcessingStarted(eventObject);
				if (eventObject.isAborted())
					throw new OperationAbortedException();
				File thumbFile=new File(thumbsDir, jpegName(files[i].getName()));
				File scaledFile=new File(slidesDir, jpegName(files[i].getName()));												
				try{
					ImageAndParam original;
					// && binds tighter than ||. The original is reloaded when not appending, when
					// the thumbnail is missing or older than the source, or when a scaled image is
					// produced and is older than the source. Otherwise no image is loaded.
					if (!appendImages||isDirty(thumbFile, files[i])||imageLinking!=LINK_ORIGINALS&&isDirty(scaledFile, files[i])){
						original=FileFilters.loadImage(files[i]);
						// Images that are not BufferedImages are redrawn into one before scaling.
						if (!(original.image instanceof BufferedImage))
							original.image=createBufferedImage(original.image);
						if (imageLinking!=LINK_ORIGINALS){
							// The scaled copy replaces the loaded image, so the thumbnail below is
							// scaled down from it instead of from the full original.
							BufferedImage bi=scaleToFit(original.image, imageDim, highQualityScaling);
							original.image=bi;
							FileFilters.saveJPEG(bi, scaledFile, qualityPercent);
						}
					}else{
						// No image is loaded here; this is only reached when appending with an
						// up-to-date thumbnail, and then the thumbnail step below is skipped as
						// well.
						original=new ImageAndParam(null, null);
					}
					if (!appendImages||isDirty(thumbFile, files[i])){
						BufferedImage thumb=scaleToFit(original.image, thumbDim, highQualityScaling);
						FileFilters.saveJPEG(thumb, thumbFile, qualityPercent);
					}
				}catch(Exception ex){
					fireErrorOccured(ex, files[i]);
				}
				fireImageProcessingFinished(eventObject);
				if (eventObject.isAborted())
					throw new OperationAbortedException();
			}
			// Counted for every file, images or not, matching countFiles.
			processedFiles++;
		}
	}
	
	/**
	 * A destination that is missing, or older than its source, needs regenerating.
	 */
	private static boolean isDirty(File dest, File source){
		if (!dest.exists())
			return true;
		return source.lastModified()>dest.lastModified();
	}

	/**
	 * Needs the navigation variables that makeThumbs fills in, and the slidesDir of the current
	 * directory. The page name comes from getSlideName, matching closeupPath.
	 */
	private void makeSlide(File [] files, int i) throws ElementException, IOException{
		Map locals=(Map)fileVariables.get(files[i]);
		locals.put("currentDate", df.format(new Date()));
		Replacer replacer=fillReplacer(new Replacer(),locals);
		replacer.add("</HEAD>", COPYRIGHT_TEXT);
		String template=IO.readTextFile("skins/"+skin+"/slide.htt");
		template=replacer.replace(template);
		TemplateParser parser=new TemplateParser(locals);
		// Parse the elements in the slide template file
		String slideContent=parser.parseElements(template);
		IO.writeTextFile(slideContent, new File(slidesDir, getSlideName(files[i])));
	}
	
	/**
	 * Named variables such as cameraModel and aperture are produced only when the EXIF directory
	 * has a flash or make tag. The meta map is always filled with every tag of every directory.
	 */
	private void addImageInfo(Metadata imageInfo, Map variables) throws MetadataException{
		ImageInfoFormatter formatter=new ImageInfoFormatter(imageInfo);
		formatter.setDateFormat(df);
		// First: try to create variables the nice way using the exif parser
		if (imageInfo.containsDirectory(ExifDirectory.class)){
			Directory dir=imageInfo.getDirectory(ExifDirectory.class);
			if (dir.containsTag(ExifDirectory.TAG_FLASH)||dir.containsTag(ExifDirectory.TAG_MAKE)){
				// This seems to be a "more recent" photo with reasonable metadata
				variables.put("comment", formatter.format(ExifDirectory.TAG_USER_COMMENT));
				
				variables.put("originalDate", formatter.format(ExifDirectory.TAG_DATETIME_ORIGINAL));
				variables.put("resolution", formatter.format(ExifDirectory.TAG_EXIF_IMAGE_WIDTH)+" x "+formatter.format(ExifDirectory.TAG_EXIF_IMAGE_HEIGHT));
				
				variables.put("flash", formatter.format(ExifDirectory.TAG_FLASH));
				variables.put("focalLength", formatter.format(ExifDirectory.TAG_FOCAL_LENGTH));
				variables.put("exposureTime", formatter.format(ExifDirectory.TAG_EXPOSURE_TIME));
				variables.put("aperture", formatter.format(ExifDirectory.TAG_FNUMBER));
				variables.put("focusDistance", formatter.format(ExifDirectory.TAG_SUBJECT_DISTANCE));
				
				variables.put("meteringMode", formatter.format(ExifDirectory.TAG_METERING_MODE));
				variables.put("cameraMake", formatter.format(ExifDirectory.TAG_MAKE));
				variables.put("cameraModel", formatter.format(ExifDirectory.TAG_MODEL));
				
				variables.put("sensorType", formatter.format(ExifDirectory.TAG_SENSING_METHOD));
				variables.put("compressionLevel", formatter.format(ExifDirectory.TAG_COMPRESSION_LEVEL));
				variables.put("originalWidthDpi", formatter.format(ExifDirectory.TAG_X_RESOLUTION));
				variables.put("originalHeightDpi", formatter.format(ExifDirectory.TAG_Y_RESOLUTION));
				variables.put("isoEquivalent", formatter.format(ExifDirectory.TAG_ISO_EQUIVALENT));
			}
		}
		// Now add all metadata with a dictionary object
		HashMap meta=new PrintSafeHashMap();
		String prefix;
		Directory dir;
		// Keys are the directory name, a dot and the tag name. For the EXIF directory the prefix
		// is dropped, so its tags appear under their bare names.
		Iterator dirs=imageInfo.getDirectoryIterator();
		while (dirs.hasNext()){
			dir=(Directory)dirs.next();
			prefix=dir.getName()+".";
			if (prefix.equalsIgnoreCase("exif.")) // The commonly used exif category is not necessary
				prefix="";
			Iterator it=dir.getTagIterator();
			while (it.hasNext()){
				Tag tag=(Tag)it.next();
				meta.put(prefix+tag.getTagName(), tag.getDescription());
			}
		}
		variables.put("meta", meta);
	}
	
	/**
	 * Drops the text after the last dot and adds pageExtension: IMG_1.png gives IMG_1.html.
	 */
	private String getSlideName(File file){
		String imageFileName=file.getName();
		String base=imageFileName.substring(0, imageFileName.lastIndexOf('.'));
		return base+pageExtension;
	}

	/**
	 * @param indexNum
	 * @return The index page file name
	 */
	private String getIndexName(int indexNum){
		// Page 0 has no number, and later pages are numbered from 2: 0 gives index.html, 1 gives
		// index2.html.
		if (indexNum==0)
			return indexPageName+pageExtension;
		return indexPageName+(indexNum+1)+pageExtension;
	}

	private BufferedImage createBufferedImage(Image img){
		int iw=img.getWidth(this);
		int ih=img.getHeight(this);
		return createBufferedImage(img, iw, ih);
	}
	
	/**
	 * Draws img onto an opaque RGB image of exactly iw by ih pixels.
	 */
	private BufferedImage createBufferedImage(Image img, int iw, int ih){
		BufferedImage bi=new BufferedImage(iw,ih, BufferedImage.TYPE_INT_RGB);
		Graphics2D g=bi.createGraphics();
		g.drawImage(img,0,0, this);
		return bi;
	}

	/**
	 * Calculates the size of an image of the given width and height
	 * when scaled to fit within the bounding box boundingBox.
	 */
	static Dimension calcDimension(int width, int height, Dimension boundingBox){
		// Both sides are divided by the larger overflow factor, which keeps the aspect ratio.
		// Example: 3000x2000 into 800x600 gives factors 3.75 and 3.33, so the result is 800x533.
		if (width<=boundingBox.width&&height<=boundingBox.height) // If the image is smaller than boundingBox then no scaling is needed 
			return new Dimension(width, height);

		double widthScale=((double)width)/boundingBox.width;
		double heightScale=((double)height)/boundingBox.height;
		double maxScale=Math.max(widthScale, heightScale); // The maximum is the large "overflow factor"
		return new Dimension((int)(width/maxScale), (int)(height/maxScale));
	}

 	/**
	 * Scales the image image to fit within the bounding box boundingBox.
	 * 
	 * @param image The image to scale
	 */
	BufferedImage scaleToFit(Image image, Dimension boundingBox, boolean highQualityScaling){
		// Works like calcDimension but produces pixels. Continuing the example, 800x533 into
		// 120x120 gives factor 6.67, so the thumbnail is 120x79; an image that already fits is
		// only copied.
		int width=image.getWidth(component);
		int height=image.getHeight(component);
		if (width<=boundingBox.width&&height<=boundingBox.height) // If the image is smaller than boundingBox then no scaling is needed 
			return createBufferedImage(image);

		double widthScale=((double)width)/boundingBox.width;
		double heightScale=((double)height)/boundingBox.height;
		double maxScale=Math.max(widthScale, heightScale); // The maximum is the large "overflow factor"
		int scaleType=highQualityScaling?Image.SCALE_SMOOTH:Image.SCALE_FAST;
		int newWidth=(int)(width/maxScale);
		int newHeight=(int)(height/maxScale);
		Image scaled=image.getScaledInstance(newWidth,newHeight, scaleType);
		// A toolkit image (PNG, GIF, ...) is scaled in the background; wait until it is done, even
		// when interrupted, and keep the interrupt for the edit panel's cache pass to stop on
		tracker.addImage(scaled, 0);
		boolean interrupted=false;
		while (true){
			try{
				tracker.waitForID(0);
				break;
			}catch(InterruptedException ex){
				interrupted=true;
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
		// Removing the scaled image keeps the static tracker from holding on to it after this
		// call.
		tracker.removeImage(scaled);
		return createBufferedImage(scaled, newWidth, newHeight);
	}

	private void assert_(boolean test, String msg) throws ParameterException{
		if (!test)
			throw new ParameterException(msg);
	}

	/**
	 * @param sizeString Must be on format number "x" number, example:
	 * "120 x 150"
	 */	
	private Dimension parseSize(String sizeString) throws ParameterException{
		// Case-insensitive, and tokens are split on x and spaces, so 120x150, 120X150 and 120 x
		// 150 all give 120 by 150. Extra tokens are ignored. A missing token, non-number or
		// negative value raises ParameterException, while zero is accepted.
		String size=sizeString.toLowerCase();
		StringTokenizer tokens=new StringTokenizer(size, "x ");
		int w, h;
		try{
			w=Integer.parseInt(tokens.nextToken());
			h=Integer.parseInt(tokens.nextToken());
			if (w<0||h<0)
				throw new Exception();
		}catch(Exception ex){
			throw new ParameterException("Invalid size: "+sizeString+" Format should be width x height");
		}
		return new Dimension(w, h);
	}
	
	private String encode(String s){
		if (!urlEncode)
			return s;
		return IO.urlEncode(s);
	}

 	static boolean isImage(File file){
		return FileFilters.isFileSupported(file);
	}

	/**
	 * Remove an {@link AlbumBean AlbumBeanListener}.
	 */
	public synchronized void removeAlbumBeanListener(AlbumBeanListener l){
		// Copy-on-write: a new Vector replaces the old one, so a fire loop already running keeps
		// iterating its own snapshot.
		if (albumBeanListeners != null && albumBeanListeners.contains(l)){ 
			Vector v = (Vector) albumBeanListeners.clone();
			v.removeElement(l);
			albumBeanListeners = v;
		}
	}

	/**
	 * Add an {@link AlbumBean AlbumBeanListener}.
	 * The {@link AlbumBeanListener} 
	 * will be invoked by the {@link AlbumBean}s responsible for Event handling.
	 */
	public synchronized void addAlbumBeanListener(AlbumBeanListener l){
		// Duplicates are ignored; the list starts with room for two listeners.
		Vector v = albumBeanListeners == null ? new Vector(2) : (Vector) albumBeanListeners.clone();
		if (!v.contains(l)){
			v.addElement(l);
			albumBeanListeners = v;
		}
	}

	/**
	 * Reports image processing started.
	 */
	protected void fireImageProcessingStarted(AlbumBeanEvent e){
		if (albumBeanListeners != null){
			// The Vector reference is read once, so listeners added or removed during dispatch do
			// not affect the current loop.
			Vector listeners = albumBeanListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((AlbumBeanListener) listeners.elementAt(i)).imageProcessingStarted(e);
		}
	}

	/**
	 * Reports image processing finished.
	 */
	protected void fireImageProcessingFinished(AlbumBeanEvent e){
		if (albumBeanListeners != null){
			Vector listeners = albumBeanListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((AlbumBeanListener) listeners.elementAt(i)).imageProcessingFinished(e);
		}
	}

	protected void fireErrorOccured(Exception ex, File f){
		if (albumBeanListeners!=null){
			Vector listeners = albumBeanListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((AlbumBeanListener) listeners.elementAt(i)).errorOccured(ex, f);
		}
	}

	public void setHighQualityScaling(boolean newhighQualityScaling){
		highQualityScaling=newhighQualityScaling;
	}

	public boolean isHighQualityScaling(){
		return highQualityScaling;
	}

	public void setSubdirs(boolean newSubdirs){
		subdirs=newSubdirs;
	}

	public boolean isSubdirs(){
		return subdirs;
	}

	public void setAppendImages(boolean newAppendImages){
		appendImages=newAppendImages;
	}

	public boolean isAppendImages(){
		return appendImages;
	}

	public void setStyle(String newStyle){
		style=newStyle;
	}

	public String getStyle(){
		return style;
	}

	public void setIndexPageName(String newIndexPageName){
		indexPageName=newIndexPageName;
	}

	public String getIndexPageName(){
		return indexPageName;
	}

	public void setUrlEncode(boolean newUrlEncode){
		urlEncode=newUrlEncode;
	}

	public boolean isUrlEncode(){
		return urlEncode;
	}

	/**
	 * Any value other than ORDER_BY_DATE selects name ordering.
	 */
	public void setImageOrdering(String newImageOrdering){
		if (newImageOrdering.equals(ORDER_BY_DATE))
			imageOrdering=ORDER_BY_DATE;
		else
			imageOrdering=ORDER_BY_NAME;
	}

	public void setCustomOrdering(CustomOrderer orderer){

	}	
	
	public String getImageOrdering(){
		return imageOrdering;
	}

	public void setMetaData(boolean newMetaData){
		metaData=newMetaData;
	}

	public boolean isMetaData(){
		return metaData;
	}

	public void setSameDirectory(boolean newSameDirectory){
		sameDirectory=newSameDirectory;
	}

	public boolean isSameDirectory(){
		return sameDirectory;
	}

	public void setOutputDirectory(String newOutputDirectory){
		outputDirectory=newOutputDirectory;
	}

	public String getOutputDirectory(){
		// With sameDirectory set, the source directory is reported even if a different
		// outputDirectory was set.
		return sameDirectory?directory:outputDirectory;
	}

	public void setRows(int newRows){
		rows=newRows;
	}

	public int getRows(){
		return rows;
	}

	/**
	 * Unknown values fall back to LINK_SCALED.
	 */
	public void setImageLinking(String newImageLinking){
		if (newImageLinking.equals(LINK_ORIGINALS))
			imageLinking=LINK_ORIGINALS;
		else
			if (newImageLinking.equals(LINK_ORIGINALS_VIA_SCALED))
				imageLinking=LINK_ORIGINALS_VIA_SCALED;
			else
				imageLinking=LINK_SCALED;
	}

	public String getImageLinking(){
		return imageLinking;
	}

	public void setCopyOriginals(boolean newCopyOriginals){
		copyOriginals=newCopyOriginals;
	}

	public boolean isCopyOriginals(){
		return copyOriginals;
	}

	public void setSkin(String newSkin){
		skin=newSkin;
	}

	public String getSkin(){
		return skin;
	}

	public void setPageExtension(String newPageExtension){
		pageExtension=newPageExtension;
	}

	public String getPageExtension(){
		return pageExtension;
	}

	public void setIncludeDirectories(boolean newIncludeDirectories){
		includeDirectories=newIncludeDirectories;
	}

	public boolean isIncludeDirectories(){
		return includeDirectories;
	}

	public void setUserVariables(Map newUserVariables){
		userVariables=newUserVariables;
	}

	public Map getUserVariables(){
		return userVariables;
	}

	public void setFtpServer(String newFtpServer){
		ftpServer=newFtpServer;
	}

	public String getFtpServer(){
		return ftpServer;
	}

	public void setFtpUser(String newFtpUser){
		ftpUser=newFtpUser;
	}

	public String getFtpUser(){
		return ftpUser;
	}

	public void setFtpPassword(String newFtpPassword){
		ftpPassword=newFtpPassword;
	}

	public String getFtpPassword(){
		return ftpPassword;
	}

	public void setRemoteDirectory(String newRemoteDirectory){
		remoteDirectory=newRemoteDirectory;
	}

	public String getRemoteDirectory(){
		return remoteDirectory;
	}

	public void setSavePassword(boolean newSavePassword){
		savePassword=newSavePassword;
	}

	public boolean isSavePassword(){
		return savePassword;
	}

	public void setPassiveMode(boolean newPassiveMode){
		passiveMode=newPassiveMode;
	}

	public boolean isPassiveMode(){
		return passiveMode;
	}
	
	public void setAlwaysUploadPages(boolean newAlwaysUploadPages){
		alwaysUploadPages=newAlwaysUploadPages;
	}
	
	public boolean isAlwaysUploadPages(){
		return alwaysUploadPages;
	}

	private boolean isFrames(){
		return frames;
	}

	public void setReverseOrder(boolean newReverseOrder){
		reverseOrder=newReverseOrder;
	}

	public boolean isReverseOrder(){
		return reverseOrder;
	}


}
