/*
 * Links HTTP uploads and downloads to the attachment pool and the attach table. On upload,
 * AttachUtil writes the bytes into a pool file and returns an entity holding the pool file id,
 * offset and length. That entity is stored as a row, and the row's generated key becomes its id.
 * On download, the row is loaded by id, AttachUtil.read opens the stored body, and the body is
 * streamed out with a byte count that leaves out the record header.
 */
package com.hh.wframe.service.attach;

import com.hh.frame.row.hh.HHRowUtil;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.bean.DbQuery;
import com.hh.wframe.service.BaseService;
import com.hh.wframe.util.WebFileUtil;

import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AttachService extends BaseService {

    public AttachService(SessionUser sUser) {
        // Fixes the table to the one named after Attach, which the base class write methods
        // require.
        super(sUser, Attach.class);
    }


    /**
     * 将文件流写入附件文件中
     * @param request request
     * @param maxBytes 存入的字节大小
     * @return 返回存入的附件对象
     * @throws Exception
     */
    public Attach add(HttpServletRequest request, int maxBytes) throws Exception {
        String fileName = WebFileUtil.getUploadFileName(request);
        InputStream is = WebFileUtil.getUploadStream(request, maxBytes);

        // The stream is appended to the smallest free pool file. The entity comes back with the
        // pool file id, offset and total record length.
        Attach att = AttachUtil.write(is, fileName);
        att.setName(fileName);

        // The row is inserted only after the bytes are on disk. The generated key is copied onto
        // the returned entity.
        int id = addOne(att);
        att.setId(id);

        return att;
    }

    /**
     * 将流写入到附件文件中
     * @throws Exception
     */
    public Attach add(String fileName, InputStream is) throws Exception {
        Attach att = AttachUtil.write(is, fileName);
        att.setName(fileName);

        int id = addOne(att);
        att.setId(id);

        return att;
    }



    /**
     * 存入附件实体
     * @param att 附件实体
     * @throws Exception
     */
    public int addOne(Attach att) throws Exception {
        return super.addRetIntKey(att);
    }




    /**
     * 获得附件实体
     */
    public Attach getOne(int id) throws Exception {
        return super.getOne(id, Attach.class);
    }

    /**
     * 分页查询附件实体
     *
     * @throws Exception
     */
    public List<Attach> get(DbQuery q) throws Exception {
        return super.get(q, Attach.class);
    }


    /**
     * 前台附件下载
     */
    public void downLoad(int id, HttpServletResponse response) throws Exception {
        Attach att = getOne(id);

        InputStream is = AttachUtil.read(att);

        // The body length is the stored record length minus the header. Example: a 150-byte record
        // with a 45-byte header sends 105 bytes.
        WebFileUtil.downLoad(is, att.getName(), att.getLen()-AttachUtil.getHeadLen(att), response);



    }

    public void downLoadInline(int id, HttpServletResponse response) throws Exception {
        Attach att = getOne(id);

        InputStream is = AttachUtil.read(att);

        WebFileUtil.downLoadInline(is, att.getName(), att.getLen() - AttachUtil.getHeadLen(att), response);
    }


    /**
     * 根据fileids实体字符串返回实体的集合
     * @param fileIds 格式：文件id，以逗号分隔
     * @return 返回附件实体的集合
     * @throws Exception
     */
    public List<Attach> getByFileId(String fileIds)throws Exception{
        doLog(AttachService.class, "get by fileIds");
        // "3,7" is bound as the array literal "{3,7}". Ids that have no row are simply missing
        // from the result.
        List<Attach> attachs=HHRowUtil.selectList(getConn(),Attach.class,"select * from "+tabName+" where id = any(?::int[])","{"+fileIds+"}");
        return attachs;
    }

}
