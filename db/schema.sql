-- The trace table the seismic reader queries: one row a trace, read by column position.
CREATE DATABASE IF NOT EXISTS ph_master_seismic_db;
CREATE TABLE IF NOT EXISTS ph_master_seismic_db.ph_traces_segy_volvetest1_st10010zc11_mig_vel (
	id INT PRIMARY KEY,
	x INT NOT NULL,
	y INT NOT NULL,
	xline INT NOT NULL,
	inline INT NOT NULL,
	trace_index INT NOT NULL,
	INDEX (inline),
	INDEX (xline)
);
