/*
 * Replacement for aFileDialog's FileChooserDialog, which no registry serves: a dialog that
 * browses folders from the external storage root. In file mode a tap on a file whose name matches
 * the filter selects it; in folder mode the Select button selects the folder shown.
 */
package ar.com.daidalos.afiledialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserDialog extends Dialog {
	private static final String UP = "..";

	public interface OnFileSelectedListener {
		void onFileSelected(Dialog source, File file);

		void onFileSelected(Dialog source, File folder, String name);
	}

	private final List<OnFileSelectedListener> listeners = new ArrayList<OnFileSelectedListener>();
	private final List<File> entries = new ArrayList<File>();
	private final ArrayAdapter<String> adapter;
	private final TextView folderLabel;
	private final Button selectButton;
	private File folder = Environment.getExternalStorageDirectory();
	private String filter = null;
	private boolean folderMode = false;

	public FileChooserDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		folderLabel = new TextView(context);
		selectButton = new Button(context);
		selectButton.setText("Select");
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(folder);
			}
		});
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File entry = entries.get(position);
				if (entry.isDirectory())
					open(entry);
				else
					select(entry);
			}
		});
		layout.addView(folderLabel);
		layout.addView(selectButton);
		layout.addView(list);
		setContentView(layout);
		setTitle("Choose");
		open(folder);
	}

	public void setFilter(String regex) {
		filter = regex;
		open(folder);
	}

	public void setFolderMode(boolean folderMode) {
		this.folderMode = folderMode;
		open(folder);
	}

	public void addListener(OnFileSelectedListener listener) {
		listeners.add(listener);
	}

	private void select(File file) {
		for (OnFileSelectedListener listener : new ArrayList<OnFileSelectedListener>(listeners))
			listener.onFileSelected(this, file);
	}

	/** Lists the up entry, the subfolders and, in file mode, the files that match the filter. */
	private void open(File dir) {
		folder = dir;
		entries.clear();
		adapter.clear();
		if (dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
			adapter.add(UP);
		}
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files)
				if (f.isDirectory() || (!folderMode && (filter == null || f.getName().matches(filter)))) {
					entries.add(f);
					adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
				}
		}
		folderLabel.setText(dir.getAbsolutePath());
		selectButton.setVisibility(folderMode ? View.VISIBLE : View.GONE);
	}
}
