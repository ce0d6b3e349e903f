// Stand-in for the Notes client: starts an Eclipse workbench in this JVM from the bundles on the
// class path, with the CSV files given as its Notes database.
package notesclient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class Launcher {

	public static void main(String[] args) throws Exception {
		launch(args);
		System.exit(0);
	}

	//runs the client's application and returns its result
	public static Object launch(String[] csvFiles) throws Exception {
		// Each start begins with no stored state: no registry cache, no saved layout.
		File run = new File("target/run").getAbsoluteFile();
		if (run.exists()) Files.walk(run.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		System.setProperty("java.awt.headless", "true");
		Map<String, String> properties = new HashMap<>();
		for (String area : new String[] {"install", "configuration", "instance"}) {
			properties.put("osgi." + area + ".area", new File(run, area).toURI().toString());
		}
		properties.put("osgi.clean", "true");
		properties.put("eclipse.consoleLog", "true");
		properties.put("eclipse.application", "acme.sidebarchart.notesclient");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(csvFiles, null);

		List<Bundle> bundles = new ArrayList<>();
		List<String> plainJars = new ArrayList<>();
		TreeSet<String> packages = new TreeSet<>();
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(path);
			String name = null;
			if (file.isDirectory()) {
				try (InputStream in = Files.newInputStream(file.toPath().resolve("META-INF/MANIFEST.MF"))) {
					name = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName");
				}
			} else try (JarFile jar = new JarFile(file)) {
				if (jar.getManifest() != null) name = jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
				if (name == null) {
					plainJars.add("external:" + file.getAbsolutePath());
					jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class") && n.indexOf('/') > 0 && !n.startsWith("META-INF"))
						.forEach(n -> packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.') + ";version=1.19.0"));
				}
			}
			if (name != null && !name.split(";")[0].equals("org.eclipse.osgi")) bundles.add(context.installBundle("reference:" + file.toURI()));
		}

		// The plain jars become one bundle, as org.eclipse.e4.ui.css.core requires batik's.
		File batik = new File(run, "org.apache.batik.css");
		new File(batik, "META-INF").mkdirs();
		Manifest manifest = new Manifest();
		String[] headers = {"Manifest-Version", "1.0", "Bundle-ManifestVersion", "2", "Bundle-SymbolicName", "org.apache.batik.css",
			"Bundle-Version", "1.19.0", "Bundle-ClassPath", String.join(",", plainJars), "Export-Package", String.join(",", packages),
			"DynamicImport-Package", "*"};
		for (int i = 0; i < headers.length; i += 2) manifest.getMainAttributes().putValue(headers[i], headers[i + 1]);
		try (FileOutputStream out = new FileOutputStream(new File(batik, "META-INF/MANIFEST.MF"))) {
			manifest.write(out);
		}
		bundles.add(context.installBundle("reference:" + batik.toURI()));

		for (Bundle bundle : bundles) {
			if (bundle.getHeaders().get("Fragment-Host") == null) bundle.start(Bundle.START_ACTIVATION_POLICY);
		}
		try {
			return EclipseStarter.run(null);
		} finally {
			EclipseStarter.shutdown();
		}
	}
}
