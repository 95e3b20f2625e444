/*
 * Stand-in for the LMS server's data (stubs/lms): the accounts, enrolments, courses and lessons read
 * from stubs/lms/data/lms.properties, the lesson manifests built from them, and the content files
 * (small generated placeholders: an mp4 or mp3 header with padding, a zip of three small jpgs, a short
 * html page).
 */
package lms;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class LmsData {

	public static class Account {
		public String id, grcode, mobileid, name, admin, practice;
	}

	public static class Enrolment {
		public String id, subj, year, subjseq, status;
		public LocalDate start, end;
	}

	public static class Page {
		public String mainType, subType, mainFile, subFile;
		public int syncs;
	}

	public static class Lesson {
		public String subj, lesson, name;
		public final List<String> objectNames = new ArrayList<>();
		public final List<List<Page>> objects = new ArrayList<>();

		public int totalPages() {
			int n = 0;
			for (List<Page> o : objects) n += o.size();
			return n;
		}
	}

	public static class Course {
		public String subj, name;
		public final Map<String, Lesson> lessons = new LinkedHashMap<>();
	}

	/** Number of slides in every zip, and the seconds at which they start. */
	static final int SLIDES = 3, SLIDE_SECONDS = 5;

	final Properties props = new Properties();
	public final Map<String, Account> accounts = new LinkedHashMap<>();
	public final List<Enrolment> enrolments = new ArrayList<>();
	public final Map<String, Course> courses = new LinkedHashMap<>();
	byte[] zip;

	LmsData(Path file) throws IOException {
		try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			props.load(r);
		}
		for (String key : props.stringPropertyNames()) {
			String[] k = key.split("\\.");
			String[] v = list(props.getProperty(key), ",");
			if (k[0].equals("account")) {
				Account a = new Account();
				a.id = k[1]; a.grcode = v[0]; a.mobileid = v[1]; a.name = v[2]; a.admin = v[3]; a.practice = v[4];
				accounts.put(a.id, a);
			} else if (k[0].equals("enrol")) {
				Enrolment e = new Enrolment();
				e.id = k[1]; e.subj = k[2]; e.year = v[0]; e.subjseq = v[1]; e.status = v[2];
				e.start = LocalDate.parse(v[3]); e.end = LocalDate.parse(v[4]);
				enrolments.add(e);
			} else if (k[0].equals("course") && k[2].equals("name")) {
				Course c = new Course();
				c.subj = k[1];
				c.name = props.getProperty(key);
				for (String l : list(props.getProperty("course." + c.subj + ".lessons"), ",")) c.lessons.put(l, lesson(c.subj, l));
				courses.put(c.subj, c);
			}
		}
		zip = makeZip();
	}

	static String[] list(String value, String separator) {
		String[] parts = value.split(separator);
		for (int i = 0; i < parts.length; i++) parts[i] = parts[i].trim();
		return parts;
	}

	Lesson lesson(String subj, String no) {
		Lesson l = new Lesson();
		l.subj = subj;
		l.lesson = no;
		l.name = props.getProperty("lesson." + subj + "." + no + ".name");
		for (String object : list(props.getProperty("lesson." + subj + "." + no + ".objects"), "\\|")) {
			int colon = object.indexOf(':');
			l.objectNames.add(object.substring(0, colon).trim());
			List<Page> pages = new ArrayList<>();
			for (String type : object.substring(colon + 1).trim().split("\\s+")) {
				Page p = new Page();
				String base = "p" + (l.objects.size() + 1) + "_" + (pages.size() + 1);
				p.mainType = type.substring(0, type.indexOf('/'));
				p.subType = type.substring(type.indexOf('/') + 1);
				p.mainFile = base + ext(p.mainType);
				p.subFile = p.subType.isEmpty() ? "" : base + "s" + ext(p.subType);
				boolean timed = p.mainType.matches("movie|audio") || p.subType.matches("movie|audio");
				p.syncs = timed && (p.mainType.equals("zipImage") || p.subType.equals("zipImage")) ? SLIDES : 0;
				pages.add(p);
			}
			l.objects.add(pages);
		}
		return l;
	}

	static String ext(String type) {
		switch (type) {
			case "movie": return ".mp4";
			case "zipImage": return ".zip";
			case "audio": return ".mp3";
			case "cdn": return ".cdn";
			default: return ".html";
		}
	}

	/** A lesson setting, else the course setting of that name, else the given default. */
	public String setting(Lesson l, String name, String def) {
		String v = props.getProperty("lesson." + l.subj + "." + l.lesson + "." + name);
		if (v == null) v = props.getProperty("course." + l.subj + "." + name);
		return v == null ? def : v;
	}

	public Lesson find(String subj, String lesson) {
		Course c = courses.get(subj);
		return c == null ? null : c.lessons.get(lesson);
	}

	public Account accountByMobileid(String mobileid) {
		for (Account a : accounts.values()) if (a.mobileid.equals(mobileid)) return a;
		return null;
	}

	public Enrolment enrolment(String id, String subj) {
		for (Enrolment e : enrolments) if (e.id.equals(id) && e.subj.equals(subj)) return e;
		return null;
	}

	public String manifestPath(Lesson l) {
		return "/" + l.subj + "/docs/" + l.lesson + "/manifest.xml";
	}

	/** The lesson manifest in the shape com.lorralio.common.GetXmlParserMap reads. */
	public String manifest(Lesson l) {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<manifest>\n");
		x.append("  <subjCode>").append(l.subj).append("</subjCode>\n");
		x.append("  <lessonName>").append(l.name).append("</lessonName>\n");
		x.append("  <lessonTotalPage>").append(l.totalPages()).append("</lessonTotalPage>\n");
		x.append("  <moduleName>").append(l.subj).append('_').append(l.lesson).append("</moduleName>\n  <objects>\n");
		for (int o = 0; o < l.objects.size(); o++) {
			x.append("    <object>\n      <objectName>").append(l.objectNames.get(o)).append("</objectName>\n");
			x.append("      <objectTotalPage>").append(l.objects.get(o).size()).append("</objectTotalPage>\n      <pages>\n");
			for (Page p : l.objects.get(o)) {
				x.append("        <page>\n          <mainType>").append(p.mainType).append("</mainType>\n");
				x.append("          <subType>").append(p.subType).append("</subType>\n");
				x.append("          <mainFile>").append(p.mainFile).append("</mainFile>\n");
				x.append("          <subFile>").append(p.subFile).append("</subFile>\n");
				x.append("          <syncTotalPage>").append(p.syncs).append("</syncTotalPage>\n          <syncs>");
				for (int s = 0; s < p.syncs; s++) x.append("<sync><start>").append(s * SLIDE_SECONDS).append("</start></sync>");
				x.append("</syncs>\n        </page>\n");
			}
			x.append("      </pages>\n    </object>\n");
		}
		return x.append("  </objects>\n</manifest>\n").toString();
	}

	/** The files a lesson names: each page's main and sub file, and the movie a cdn file points to. */
	public List<String> files(Lesson l) {
		List<String> files = new ArrayList<>();
		for (List<Page> o : l.objects) for (Page p : o) {
			files.add(p.mainFile);
			if (!p.subFile.isEmpty()) files.add(p.subFile);
			if (p.mainType.equals("cdn")) files.add(cdnTarget(p.mainFile));
		}
		return files;
	}

	static String cdnTarget(String cdnFile) {
		return cdnFile.replace(".cdn", ".mp4");
	}

	/** The bytes of a content file; vodURL is the lesson's movie folder, for cdn files. */
	public byte[] content(Lesson l, String file, String vodURL) {
		// A movie is an ftyp box and a 'free' box of padding, an audio file an ID3 tag of padding:
		// each as large as a file that a download's progress (in whole KB) can count.
		if (file.endsWith(".mp4")) return padded(new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
				0, 0, (byte) 0xff, (byte) 0xf0, 'f', 'r', 'e', 'e'}, 0x10000);
		if (file.endsWith(".mp3")) return padded(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0x20, 0}, 10 + 0x1000);
		if (file.endsWith(".zip")) return zip;
		if (file.endsWith(".cdn")) return (vodURL + cdnTarget(file)).getBytes(StandardCharsets.UTF_8);
		return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + l.name + "</title></head><body><h1>"
				+ l.name + "</h1><p>" + file + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	static byte[] padded(byte[] head, int size) {
		return Arrays.copyOf(head, size);
	}

	static byte[] makeZip() throws IOException {
		Color[] colors = {new Color(0x1E88E5), new Color(0x43A047), new Color(0xE53935)};
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < SLIDES; i++) {
				BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < 6; y++) for (int x = 0; x < 8; x++) image.setRGB(x, y, colors[i].getRGB());
				zip.putNextEntry(new ZipEntry("slide" + (i + 1) + ".jpg"));
				ImageIO.write(image, "jpg", zip);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
