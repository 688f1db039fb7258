/*
 * Reads a well trajectory text file once, in the constructor, into four flat arrays: well names,
 * xyz points, one formation name per point, and each well's starting offset in the point array.
 * Points are stored three floats at a time, with z negated from the file's depth column. Each well
 * begins with an extra surface point at z = 0. Any read or parse failure is rethrown as
 * IllegalStateException naming the file.
 */
package com.ralrovio.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class VolveWellData {

    String[] wellNames;
    float[] wellPaths;
    String[] formNames;
    /**
     * These are float offsets into wellPaths, not point numbers; divide by three to get the point
     * index.
     */
    int[] wellStartInds;

    public VolveWellData(File f)
    {
        openVolveWellFile(f);
    }

    private void openVolveWellFile(File f)
    {
        ArrayList<Float> trajs = new ArrayList<>();
        ArrayList<String> wellNameList = new ArrayList<>();
        ArrayList<Integer> indices = new ArrayList<>();
        ArrayList<String> formNameList = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new FileReader(f))) {
            //read in petrel well tops file
            boolean firstLine=true;

            // Lines outside the "---" blocks are skipped; each block's well records its offset.
            while (in.ready())
            {
                String line = in.readLine();
                line = line.trim();
                // Only this block-start line is trimmed. Lines inside a block are split untrimmed,
                // so the name and formation tokens keep any padding.
                if (line.startsWith("---"))
                {
                    // The closing line that starts with # is read but never parsed. If the stream
                    // runs out first, the block simply ends at the last line read.
                    while (in.ready()&&!line.startsWith("#"))
                    {
                        line = in.readLine();
                        // Each row needs at least five comma-separated fields, in the order name,
                        // formation, x, y and depth. A shorter row makes the token access throw,
                        // and the catch below turns that into IllegalStateException.
                        String[] tokens = line.split(",");
                        // The first row of a block gives the well name and its start offset, and
                        // also adds a surface point at the same x,y with z = 0. The same row is
                        // then added again as its first formation top. A block that closes at
                        // once holds no well.
                        if (firstLine && !line.startsWith("#")) {
                            indices.add(trajs.size());
                            wellNameList.add(tokens[0]);
                            formNameList.add("SURFACE");
                            trajs.add(Float.parseFloat(tokens[2].trim()));
                            trajs.add(Float.parseFloat(tokens[3].trim()));
                            trajs.add(0f);
                            firstLine = false;
                        }
                        if (!line.startsWith("#"))
                        {
                            // Each added point gets exactly one formation name, which keeps
                            // formNames aligned with wellPaths in steps of three.
                            formNameList.add(tokens[1]);
                            trajs.add(Float.parseFloat(tokens[2].trim()));
                            trajs.add(Float.parseFloat(tokens[3].trim()));
                            // Depth is negated so that deeper tops get lower z; a depth of 2500
                            // becomes z = -2500.
                            trajs.add(-Float.parseFloat(tokens[4].trim()));

                        }
                    }
                    firstLine = true;
                }
            }

            // Boxed lists are copied into the primitive arrays only after the whole file has been
            // read, so a failure leaves no partly filled arrays.
            wellNames = new String[wellNameList.size()];
            formNames = new String[formNameList.size()];
            wellStartInds = new int[indices.size()];
            wellPaths = new float[trajs.size()];

            for (int i=0; i<trajs.size(); i++) {
                wellPaths[i] = trajs.get(i);
            }

            for (int i=0; i<wellNameList.size(); i++) {
                wellNames[i] = wellNameList.get(i);
            }

            for (int i=0; i<formNameList.size(); i++) {
                formNames[i] = formNameList.get(i);
            }

            for (int i=0; i<indices.size(); i++) {
                wellStartInds[i] = indices.get(i);
            }
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot read well trajectories " + f, ex);
        }
    }

    public String[] getWellNames() {
        return wellNames;
    }

    public float[] getWellPaths() {
        return wellPaths;
    }

    public String[] getFormNames() {
        return formNames;
    }

    public int[] getWellStartInds() {
        return wellStartInds;
    }
}
