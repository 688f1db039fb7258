/*
 * Builds synthetic vertical wells from a comma-separated location file for scale testing. Each
 * accepted row becomes a well with a surface point and one bottom point directly below it at a
 * random depth. The results use the same flat layout as VolveWellData, namely names, xyz floats
 * and start offsets, and reading happens once, in the constructor.
 */
package com.ralrovio.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class WellsLargeScaleTest {

    String[] wellNames;
    float[] wellPaths;
    /**
     * Offsets step by six because every well has exactly two points; the third well starts at 12.
     */
    int[] wellStartInds;

    public WellsLargeScaleTest(File f)
    {
        openLargeScaleWellLocations(f);
    }

    private void openLargeScaleWellLocations(File f)
    {
        ArrayList<Float> trajs = new ArrayList<>();
        ArrayList<String> wellNameList = new ArrayList<>();
        ArrayList<Integer> indices = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new FileReader(f))) {

            //skip the header line
            String line = in.readLine();
            int count = 0;
            // Both coordinates are multiplied by this factor, so an x of 0.5 in the file becomes
            // 5000.
            int scaleFactor = 10000;
            // At most 15000 wells are read. Lines with an empty x or y, or without a name column,
            // are skipped, and they do not count toward the limit.
            while (in.ready()&& count<15000)
            {
                line = in.readLine();
                line = line.trim();
                String[] tokens = line.split(",");
                // Only columns 0, 1 and 3 are used, as x, y and name; column 2 is never read.
                if (tokens.length < 4 || tokens[0].isEmpty() || tokens[1].isEmpty()) continue;

                //vertical test well with a random depth between 2000 and 4000
                float depth = ((float) Math.random()*2000f)+2000f;

                // The offset is taken before any points are added, so it points at the well's
                // surface point.
                indices.add(trajs.size());
                wellNameList.add(tokens[3]);

                float x = Float.parseFloat(tokens[0].trim())*scaleFactor;
                float y = Float.parseFloat(tokens[1].trim())*scaleFactor;

                trajs.add(x);
                trajs.add(y);
                trajs.add(0f);
                trajs.add(x);
                trajs.add(y);
                // The bottom point reuses x and y, which makes the well vertical, and its z is the
                // random depth negated.
                trajs.add(-depth);

                count += 1;
            }

            wellNames = new String[wellNameList.size()];
            wellStartInds = new int[indices.size()];
            wellPaths = new float[trajs.size()];

            for (int i=0; i<trajs.size(); i++) {
                wellPaths[i] = trajs.get(i);
            }

            for (int i=0; i<wellNameList.size(); i++) {
                wellNames[i] = wellNameList.get(i);
            }

            for (int i=0; i<indices.size(); i++) {
                wellStartInds[i] = indices.get(i);
            }
        } catch (Exception ex) {
            // A non-numeric x or y aborts the whole read here instead of skipping that row.
            throw new IllegalStateException("Cannot read well locations " + f, ex);
        }
    }

    public String[] getWellNames() {
        return wellNames;
    }

    public float[] getWellPaths() {
        return wellPaths;
    }

    public int[] getWellStartInds() {
        return wellStartInds;
    }
}
