/*
 * GenerateResume parses the "data" string and requires a first name and a ResumePattern from 1 to
 * 4. It stores the resume under "resumes" in the "resume" seed, keyed UserId_n, where n is the
 * number of stored resumes plus one, and answers a link on the request's host. That link's route
 * finds the key and builds a one-page PDF by hand. The text comes from the non-empty sections and
 * shifts right ten points per pattern. When the photo's JPEG size can be read, the image is drawn
 * 90 points wide, and the file ends with an xref table of byte offsets.
 */
package standin;

import static standin.Backend.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The resume service: GenerateResume keeps the ResumeData that Fragment_Preview sends and answers the link of its
 * PDF; the link serves a one-page PDF drawn from that data (text, and the photo when there is one).
 * State: "resumes" in memory (nothing seeded).
 */
public final class ResumeRoutes {

    static final String FILES = "/ResumeBuilder/Resumes/";

    private ResumeRoutes() {
    }

    static void register(Backend b) {
        b.route("/ResumeBuilder/ResumeBuilderService.svc/GenerateResume", x -> {
            JSONObject data;
            try {
                data = new JSONObject(x.json().getString("data"));
            } catch (Exception e) {
                return obj("IsSuccess", false, "error", "The resume data could not be read.");
            }
            String first = data.optJSONObject("PersonalDetails") == null ? "" : data.getJSONObject("PersonalDetails").optString("FirstName");
            int pattern = data.optInt("ResumePattern");
            if (first.isEmpty()) return obj("IsSuccess", false, "error", "A first name is required.");
            if (pattern < 1 || pattern > 4) return obj("IsSuccess", false, "error", "Please choose a template.");
            JSONObject state = b.seed("resume");
            if (!state.has("resumes")) state.put("resumes", new JSONObject());
            String id = data.optString("UserId") + "_" + (state.getJSONObject("resumes").length() + 1);
            state.getJSONObject("resumes").put(id, data);
            return obj("IsSuccess", true, "ResumeLink", "http://" + x.host + FILES + id + ".pdf");
        });
        b.prefix(FILES, x -> {
            JSONObject resumes = b.seed("resume").optJSONObject("resumes");
            JSONObject data = resumes == null ? null : resumes.optJSONObject(x.rest.replace(".pdf", ""));
            return data == null ? null : Backend.reply(200, "application/pdf", pdf(data));
        });
    }

    /** The lines of the resume: name, contact, then each non-empty section. */
    static List<String> lines(JSONObject d) {
        List<String> l = new ArrayList<>();
        JSONObject p = d.optJSONObject("PersonalDetails") == null ? new JSONObject() : d.optJSONObject("PersonalDetails");
        l.add((p.optString("FirstName") + " " + p.optString("LastName")).trim());
        l.add(value(p, "EmailId") + "  " + value(p, "Number") + "  " + value(p, "DOB"));
        section(l, d, "Academics", "AcademicsList", "CourseName", "CollegeName", "PassingYear", "Percentage");
        section(l, d, "Skills", "SkillsList", "Skill");
        section(l, d, "Experience", "ExperiencesList", "CompanyName", "Designation", "From", "To", "Description");
        section(l, d, "Projects", "ProjectsList", "ProjectTitle", "ProjectDescription");
        section(l, d, "Certificates", "CertificatesList", "CertificateName", "Institute", "Duration", "Remark");
        return l;
    }

    /** A field's text; nothing for a missing or null one. */
    private static String value(JSONObject o, String field) {
        return o.isNull(field) ? "" : o.optString(field);
    }

    private static void section(List<String> l, JSONObject d, String title, String list, String... fields) {
        JSONArray items = d.optJSONArray(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            StringBuilder row = new StringBuilder();
            for (String f : fields) {
                String v = value(items.optJSONObject(i), f);
                if (!v.isEmpty()) row.append(row.length() == 0 ? "- " : ", ").append(v);
            }
            if (row.length() > 0) rows.add(row.toString());
        }
        if (rows.isEmpty()) return;
        l.add("");
        l.add(title);
        l.addAll(rows);
    }

    /** A PDF 1.4 file of one A4 page: Helvetica text in the template's layout, the JPEG photo top right. */
    static byte[] pdf(JSONObject d) throws Exception {
        byte[] photo = d.optString("Photo").isEmpty() ? null : Base64.getMimeDecoder().decode(d.optString("Photo"));
        int[] size = photo == null ? null : jpegSize(photo);
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL " + (40 + 10 * d.optInt("ResumePattern")) + " 790 Td\n");
        for (String line : lines(d)) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET\n");
        if (size != null) text.append("q 90 0 0 ").append(90 * size[1] / size[0]).append(" 470 700 cm /Im1 Do Q\n");
        List<byte[]> objects = new ArrayList<>();
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(ascii("<< /Type /Pages /Kids [3 0 R] /Count 1 >>"));
        objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font"
                + " << /F1 5 0 R >>" + (size != null ? " /XObject << /Im1 6 0 R >>" : "") + " >> >>"));
        objects.add(stream("", text.toString().getBytes(StandardCharsets.ISO_8859_1)));
        objects.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
        if (size != null) {
            objects.add(stream("/Type /XObject /Subtype /Image /Width " + size[0] + " /Height " + size[1]
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode ", photo));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ascii("%PDF-1.4\n"));
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.write(ascii((i + 1) + " 0 obj\n"));
            out.write(objects.get(i));
            out.write(ascii("\nendobj\n"));
        }
        int start = out.size();
        out.write(ascii(xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n"));
        return out.toByteArray();
    }

    private static byte[] stream(String dict, byte[] data) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(ascii("<< " + dict + "/Length " + data.length + " >>\nstream\n"));
        o.write(data);
        o.write(ascii("\nendstream"));
        return o.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Width and height from the JPEG's start-of-frame segment; null if it is not a JPEG. */
    private static int[] jpegSize(byte[] j) {
        if (j.length < 4 || (j[0] & 0xff) != 0xff || (j[1] & 0xff) != 0xd8) return null;
        for (int i = 2; i + 8 < j.length && (j[i] & 0xff) == 0xff; i += 2 + ((j[i + 2] & 0xff) << 8 | (j[i + 3] & 0xff))) {
            int m = j[i + 1] & 0xff;
            if (m >= 0xc0 && m <= 0xc3) {
                return new int[]{(j[i + 7] & 0xff) << 8 | (j[i + 8] & 0xff), (j[i + 5] & 0xff) << 8 | (j[i + 6] & 0xff)};
            }
        }
        return null;
    }
}
